/*
 * Lists reviews that mention the user, each row showing an avatar, nickname, a reply line, the raw
 * review text and a thumbnail. Rows come from reviews. The user's own nickname is read from
 * preferences on each getView so that the "@" mention can be stripped from the reply line.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.NewsMentionItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 功 能: 消息—提到我的
 */
public class MentionAdapter extends BaseAdapter {
    /**
     * Backing list for the rows. getItems() hands out this same list, so edits made through it
     * skip notifyDataSetChanged().
     */
    private List<ReviewListResp.ReviewData> reviews = new ArrayList<>();
    private Context context;

    public MentionAdapter(Context context) {
        this.context = context;
        prefs = AppPrefs.getPrefs();
    }

    public void addReviews(Collection<ReviewListResp.ReviewData> data) {
        reviews.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged() here; the next addReviews() refreshes the list.
     */
    public void clear() {
        reviews.clear();
    }

    public List<ReviewListResp.ReviewData> getItems() {
        return reviews;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set in the constructor from AppPrefs and read in getView.
     */
    private SharedPreferences prefs;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsMentionItem mentionItem;
        if(convertView == null) {
            mentionItem = new NewsMentionItem(context);
            convertView = mentionItem;
        }else {
            mentionItem = (NewsMentionItem) convertView;
        }
        ReviewListResp.ReviewData reviewData = reviews.get(position);
        mentionItem.avatarView.setDefaultImageResId(R.drawable.ic_avatar);
        mentionItem.avatarView.setImageUrl(reviewData.getUserIconUrl(), VolleyFactory.createBatchImageLoader(context));
        // An empty nickname clears the view, so a reused row does not keep the previous name.
        if(!StringUtils.isEmpty(reviewData.getUserNickName())) {
            mentionItem.nameView.setText(reviewData.getUserNickName());
        } else {
            mentionItem.nameView.setText("");
        }
        if(!StringUtils.isEmpty(reviewData.getReviewContent())){
            // With no stored nickname the pattern becomes "@" alone, and every "@" in the content
            // is removed.
            String nickName = prefs.getString("nickName", "");
            nickName = "@" + nickName;
            // Full-width commas are dropped first, then the "@nickname" mention; for example,
            // "@Tom，nice" with nickname Tom becomes "回复：nice".
            mentionItem.alfaView.setText("回复：" + reviewData.getReviewContent().replaceAll("，", "").replace(nickName,""));
        } else {
            mentionItem.alfaView.setText("");
        }
        mentionItem.backgroundView.setDefaultImageResId(R.drawable.default_fail_img);
        mentionItem.backgroundView.setImageUrl(reviews.get(position).getThumbPicUrl(), VolleyFactory.createVolleyImageLoader(context));
        // Hidden only for null content; an empty string keeps the view visible with no text,
        // whereas alfaView treats empty as missing.
        if (reviewData.getReviewContent() == null) {
            mentionItem.messageView.setVisibility(View.GONE);
        } else {
            mentionItem.messageView.setVisibility(View.VISIBLE);
            mentionItem.messageView.setText(reviewData.getReviewContent());
        }
        return convertView;
    }
}
