/*
 * Shows local videos grouped by date, one list row per group with a date header above a GridLayout
 * of square cells. Each element of bucket.videos is a map, and a row uses only its first entry:
 * the key is the added time in milliseconds and the value is the videos shown in that row.
 * bindDateGroup reuses the grid's existing children, inflates more when the group is larger and
 * hides the surplus when it is smaller. bindVideo sizes and places each cell, sets its duration
 * text and thumbnail, and attaches a VideoClickListener.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.cn21.vgo.bean.Bucket;
import com.cn21.vgo.bean.VideosInBucket;
import com.cn21.vgo.imgloader.NativeImageView;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Desc 本地视频的列表适配器
 */
public class VideoGridAdapter extends BaseAdapter {

    /**
     * Package-visible so VideoClickListener can create the project directory and start the
     * activity.
     */
    Context context;
    private int spacing;
    private int itemSize;
    private int columns;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    private Bucket bucket;

    public VideoGridAdapter(Context context) {
        this.context = context;
        Resources resources = this.context.getResources();
        this.spacing = resources.getDimensionPixelSize(R.dimen.videos_item_space);
        this.columns = resources.getInteger(R.integer.video_column);
        // Screen width minus columns + 1 gaps, split evenly: 1080 px, 3 columns and spacing 10
        // give (1080 - 40) / 3 = 346 after integer division.
        this.itemSize = (resources.getDisplayMetrics().widthPixels - ((this.columns + 1) * spacing)) / this.columns;
    }

    public void setBucket(Bucket bucket) {
        this.bucket = bucket;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bucket == null ? 0 : bucket.videos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = View.inflate(this.context, R.layout.item_videos, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.video_added_time);
            holder.gridLayout = (GridLayout) convertView.findViewById(R.id.video_grid_layout);
            // Two side paddings plus the right margins between columns make the columns + 1 gaps
            // assumed in itemSize.
            holder.gridLayout.setPadding(spacing, 0, spacing, 0);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }

        bindDateGroup(holder, position);

        return convertView;
    }

    private void bindDateGroup(DateViewHolder holder, int position) {
        // An empty map skips all binding, so a recycled row keeps its previous header and cells.
        Iterator iter = this.bucket.videos.get(position).entrySet().iterator();
        if (iter.hasNext()) {
            Map.Entry<Long, List<VideosInBucket>> entry = (Map.Entry<Long, List<VideosInBucket>>) iter.next();
            long addedTimeMillis = entry.getKey();
            List<VideosInBucket> videos = entry.getValue();
            String st = this.dateFormat.format(new Date(addedTimeMillis));
            holder.dateView.setText(st);

            int size = videos.size();
            int gridCount = holder.gridLayout.getChildCount();

            // Existing children are rebound first, up to the smaller of the group size and the
            // child count.
            int count = size > gridCount ? gridCount : size;
            for (int i = 0; i < count; i++) {
                bindVideo(holder, holder.gridLayout.getChildAt(i), videos.get(i));
            }
            if (size > gridCount) {
                // Extra cells are inflated here; bindVideo adds them to the grid because they are
                // not yet its children.
                for (int i = count; i < size; i++) {
                    View itemView = View.inflate(this.context, R.layout.item_video, null);
                    bindVideo(holder, itemView, videos.get(i));
                }

            } else if (gridCount > size) {
                // Surplus children are hidden, not removed, so a later larger group can reuse
                // them.
                for (int i = count; i < gridCount; i++) {
                    holder.gridLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindVideo(DateViewHolder holder, View convertView, final VideosInBucket video) {
        if (convertView == null) {
            return;
        }
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) convertView.getLayoutParams();
        // A cell inflated without a parent has no layout params yet.
        if (params == null) {
            params = new GridLayout.LayoutParams();
        }
        params.width = itemSize;
        params.height = itemSize;
        convertView.setVisibility(View.VISIBLE);
        // Adding first makes indexOfChild return the cell's grid position for the margin
        // calculation below.
        if (holder.gridLayout.indexOfChild(convertView) == -1) {
            holder.gridLayout.addView(convertView);
        }
        int index = holder.gridLayout.indexOfChild(convertView);
        int remainder = index % this.columns;
        int fullRows = index / this.columns;
        // With 3 columns, index 4 gives fullRows 1 and remainder 1, so it gets a top margin and a
        // right margin; index 5 has remainder 2, the last column, so no right margin.
        if (fullRows >= 1) {
            params.topMargin = spacing;
        }
        if (remainder >= 0 && remainder < this.columns - 1) {
            params.rightMargin = spacing;
        }
        convertView.setLayoutParams(params);
        convertView.setOnClickListener(new VideoClickListener(this, video));

        TextView durationView = (TextView) convertView.findViewById(R.id.video_duration);
        // Milliseconds to whole seconds, then minutes and seconds: 125000 ms becomes 125 s and
        // shows as "02:05".
        long durationSeconds = video.videoDuration / 1000;
        durationView.setText(String.format(Locale.getDefault(), "%02d:%02d", durationSeconds / 60, durationSeconds % 60));

        NativeImageView img = (NativeImageView) convertView.findViewById(R.id.video_thumnbail);
        img.setDefaultImageResId(R.drawable.large_default_fail_img);
        img.setImageFromVideo(video.videoPath, VolleyFactory.createImageFetcher(this.context));
    }

    private static class DateViewHolder {
        public GridLayout gridLayout;
        public TextView dateView;
    }
}
