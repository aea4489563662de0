/*
 * Lists video effects for selection: a fixed first entry meaning no effect, then one entry per
 * DecorationItem. Positions are shifted by one against the items list, so getItem and bindItem
 * read items[position - 1], and position 0 has no data item. bindItem gives each cell a thumbnail
 * from a raw resource chosen by item id, a hot or new badge, a download icon, a progress ring
 * while downloading, and a selected frame when the position equals selectedIndex.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.cn21.vgo.widget.CircleProgressBar;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.imgloader.NativeImageView;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.List;

/**
 * @Desc 特效列表的适配器
 */
public class DecorationAdapter extends BaseAdapter {

    private Context context;
    private List<DecorationItem> items;
    /**
     * Holds an adapter position, not an items index, so 0 is the no-effect entry; -1 matches no
     * position.
     */
    private int selectedIndex = -1;

    public DecorationAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DecorationItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, unlike clearSelection, so visible cells show the new
     * highlight only once they are rebound.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: three items give a count of 4, and position 2 maps to items[1]. A null list
        // still shows the no-effect entry alone.
        return items != null ? 1 + items.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // When items is null getCount is 1, so only position 0, which returns null, is reachable.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DecorationViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_tx, null);
            holder = new DecorationViewHolder();
            convertView.setTag(holder);
            holder.image = (NativeImageView) convertView.findViewById(R.id.preview_item_center_img);
            holder.badge = (ImageView) convertView.findViewById(R.id.preview_item_hot_or_new);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.preview_item_download);
            holder.nameView = (TextView) convertView.findViewById(R.id.preview_item_name);
            holder.selectedSide = (ImageView) convertView.findViewById(R.id.preview_item_blue_side);
            holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.preview_circle_progress);
            // Hidden on creation; bindItem shows it again only for an item that is downloading.
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder = (DecorationViewHolder) convertView.getTag();
        }

        bindItem(holder,position);
        return convertView;
    }

    private void bindItem(DecorationViewHolder holder, int position) {
        holder.selectedSide.setSelected(selectedIndex == position);
        // This entry never has a download icon, badge or progress bar, and returns before any item fields are
        // read.
        if(position == 0) {// 无特效
            holder.downloadIcon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.nameView.setText("无特效");
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setDefaultImageResId(R.drawable.preview_select_none);
            holder.image.setImageFromFile(null,null);
            return;
        }
        DecorationItem item = items.get(position - 1);
        // Undoes what a recycled no-effect cell may carry: CENTER_INSIDE scaling, the placeholder
        // default and the file image.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setDefaultImageResId(0);
        holder.image.setImageFromFile(null,null);
        holder.image.setImageFromRaw(resourceForKey(item.id), VolleyFactory.createPrioritizedImageFetcher(this.context));

        // When both flags are 1 the badge is shown and the new image wins, since it is set last.
        holder.badge.setVisibility(item.isHot == 1 || item.isNew == 1 ? View.VISIBLE : View.GONE);
        if (item.isHot == 1) {
            holder.badge.setImageResource(R.drawable.hot_select);
        }
        if (item.isNew == 1) {
            holder.badge.setImageResource(R.drawable.new_select);
        }

        // The download icon shows only for items that are neither downloaded nor downloading.
        holder.downloadIcon.setVisibility(item.mIsDownloaded||item.mIsDownloading? View.GONE : View.VISIBLE);
        holder.nameView.setText(item.name);

        holder.progressBar.setVisibility(item.mIsDownloading? View.VISIBLE:View.GONE);
        if(item.mIsDownloading) {
            holder.progressBar.setMax(100);
            // A reported progress of 0 or less is shown as 1 out of 100, so a started download
            // never shows an empty ring.
            holder.progressBar.setProgress(item.mDownloadProgress>0?item.mDownloadProgress:1);
        }
    }

    /**
     * Maps six known item ids to bundled raw thumbnails; any other id returns 0, which is then
     * passed to setImageFromRaw.
     */
    private int resourceForKey(int id) {
        switch(id) {
            case 48:
                return R.raw.black_white_thumnail;
            case 49:
                return R.raw.merry_christmas_thumnail;
            case 50:
                return R.raw.older_film_thumnail;
            case 51:
                return R.raw.ziyouhuanmeng_thumnail;
            case 52:
                return R.raw.lvxing_thumnail;
            case 53:
                return R.raw.sun_thumnail;
        }
        return 0;
    }
    public static class DecorationViewHolder {
        public NativeImageView image;
        public TextView nameView;
        public CircleProgressBar progressBar;
        public ImageView badge;
        public ImageView downloadIcon;
        public ImageView selectedSide;
    }
}
