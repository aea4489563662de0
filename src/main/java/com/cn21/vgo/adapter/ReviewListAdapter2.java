package com.cn21.vgo.adapter;

import android.content.Context;

import com.cn21.vgo.bean.resp.ReviewListResp;

import java.util.List;

/**
 * The review list of the video details page: DetailsReviewAdapter, with addData as its name for
 * addReviews.
 */
public class ReviewListAdapter2 extends DetailsReviewAdapter {

    public ReviewListAdapter2(Context context) {
        super(context);
    }

    public void addData(List<ReviewListResp.ReviewData> list) {
        addReviews(list);
    }
}
