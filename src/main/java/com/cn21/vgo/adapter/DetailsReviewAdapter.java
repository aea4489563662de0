/*
 * Binds a list of review records to DetailsItemView rows. Each row shows the reviewer's avatar and
 * nickname, a label that tells a repost from a comment, the review text and a relative time. Rows
 * are reused directly as DetailsItemView instances, with no separate holder.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.DetailsItemView;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 视频评论与转发adapter
 *
 */
public class DetailsReviewAdapter extends BaseAdapter {

    /**
     * addReviews appends to this list and clear empties it; getView indexes into it by position.
     */
    private List<ReviewListResp.ReviewData> reviews = new ArrayList<ReviewListResp.ReviewData>();
    private Context context;

    public DetailsReviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    public void clear() {
        reviews.clear();
    }

    public void addReviews(List<ReviewListResp.ReviewData> list) {
        reviews.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsItemView item = null;
        try {
            if (convertView == null) {
                // A new view serves as both the returned row and the item to fill. A recycled view
                // is cast back, which assumes every row in this list is a DetailsItemView.
                convertView = item = new DetailsItemView(context);
            } else {
                item = (DetailsItemView) convertView;
            }
            // The text fields are blanked first, so if a later step throws, the recycled row does
            // not keep showing the previous review.
            item.criticsView.setText("");
            item.commentaryView.setText("");
            item.reviewView.setText("");
            item.timeView.setText("");
            // The default avatar shows while the URL loads, or when the URL is null.
            item.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
            item.avatarView.setImageUrl(reviews.get(position).getUserIconUrl(), VolleyFactory.createBatchImageLoader(context));
            item.criticsView.setText(reviews.get(position).getUserNickName());
            // A reviewFrom value of 6 gets the label 转发; every other value gets 评论.
            if (reviews.get(position).getReviewFrom() == 6) {
                item.commentaryView.setText("转发");
            } else  {
                item.commentaryView.setText("评论");
            }
            item.reviewView.setText(reviews.get(position).getReviewContent());
            // createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and then rendered by
            // DateUtils as a short relative time.
            item.timeView.setText(DateUtils.shortTimeAgo(DateUtils.parseTime("yyyy-MM-dd HH:mm:ss" , reviews.get(position).getCreateTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
