/*
 * Shows each Bucket as a list row with its display name, its file count in parentheses and a
 * thumbnail taken from the video of its first file. setBuckets replaces the whole list and
 * refreshes the view. getView inflates or reuses a row through a tag holder, and bindItem fills it
 * from the bucket at that position.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.vgo.bean.Bucket;
import com.cn21.vgo.imgloader.NativeImageView;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.List;

public class BucketAdapter extends BaseAdapter {

    private Context context;
    private List<Bucket> buckets;

    public BucketAdapter(Context context) {
        this.context = context;
    }

    public void setBuckets(List<Bucket> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setBuckets call, yields no rows rather than a
        // NullPointerException.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so rows carry no data item; bucket data is read only
        // inside bindItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder;
        if (convertView == null) {
            holder = new BucketViewHolder();
            convertView = View.inflate(this.context, R.layout.item_bucket, null);
            holder.icon = (NativeImageView) convertView.findViewById(R.id.bucket_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.bucket_name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            // The holder stored as the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(BucketViewHolder holder, int position) {
        Bucket bucket = buckets.get(position);
        holder.nameView.setText(bucket.bucketDisplayName);
        // The count is shown wrapped in parentheses, for example 12 becomes "(12)".
        holder.countView.setText("("+bucket.fileCount+")");
        holder.icon.setDefaultImageResId(R.drawable.large_default_fail_img);
        holder.icon.setImageFromVideo(bucket.firstFileInBucket, VolleyFactory.createImageFetcher(this.context));
    }

    private static class BucketViewHolder {
        public NativeImageView icon;
        public TextView nameView;
        public TextView countView;
    }
}
