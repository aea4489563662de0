/*
 * Shows share channels as square grid cells, each with an icon and a label read from a map entry.
 * Each cell is set to itemSize by itemSize when it is first inflated, and recycled cells keep that
 * size.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 分享渠道
 */
public class ShareChannelAdapter extends BaseAdapter {

    /**
     * Each map needs an Img entry whose string form parses to an int drawable id, and a Chanel
     * entry for the label. If either key is missing, getView throws NullPointerException.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * The cell's width and height, in pixels, applied through AbsListView layout params.
     */
    int itemSize = 0;
    private Context context;

    public ShareChannelAdapter(int itemSize, Context context) {
        this.itemSize = itemSize;
        this.context = context;
    }

    public void addItems(Collection<Map<String, Object>> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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

            convertView = View.inflate(context, R.layout.item_details_share, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_details_share_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_details_share_name);
            // Inflating with a null parent sets no layout params, so new AbsListView params are
            // created; existing params are resized instead.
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
        // Integer.valueOf is applied to the string form, so both an Integer and a numeric string
        // work; anything else throws NumberFormatException.
        holder.icon.setImageResource(Integer.valueOf(items.get(position).get("Img").toString()));
        holder.name.setText(items.get(position).get("Chanel").toString());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
