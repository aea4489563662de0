/*
 * Shows video categories as square grid cells, each with a network thumbnail and a title.
 * setCategories replaces the list reference and notifies observers, and a null list counts as zero
 * rows. Each cell's placeholder image is looked up by position as the drawable named category_
 * followed by that position.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.vgo.entity.VideoCategory;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.List;

/**
 * 视频频道
 */
public class VideoCategoryAdapter extends BaseAdapter {

    /**
     * This stays null until setCategories is called. getCount reports zero rows in that case, so
     * getItem and getView are reached only when a list is set.
     */
    private List<VideoCategory> categories;
    private int itemSize = 0;
    private Context context;

    public VideoCategoryAdapter(int itemSize, Context context) {
        this.itemSize = itemSize;
        this.context = context;
    }

    public void setCategories(List<VideoCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_discovery_chanel, null);
            holder.thumb = (NetworkImageView) convertView.findViewById(R.id.iv_item_discovery_chanel_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_discovery_chanel_title);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(itemSize, itemSize);
            } else {
                params.width = itemSize;
                params.height = itemSize;
            }
            convertView.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadThumbnail(holder, categories.get(position).getThumbPicUrl(), position);
        holder.title.setText(categories.get(position).getName());

        return convertView;
    }

    private void loadThumbnail(ViewHolder holder, String url,int pos) {
        // 默认图按位置取 res/drawable 下的 category_<位置>
        int resId =context.getResources().getIdentifier("category_"+pos, "drawable",context.getPackageName());
        holder.thumb.setDefaultImageResId(resId);
        // Unlike the other adapters, this one loads images through createVolleyImageLoader rather
        // than the batch loader.
        holder.thumb.setImageUrl(url, VolleyFactory.createVolleyImageLoader(context));
    }

    private class ViewHolder {
        public NetworkImageView thumb;
        public TextView title;
    }
}
