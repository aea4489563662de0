package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.vgo.bean.resp.ReviewListResp;
import com.cn21.vgo.widget.DetailsItemView;
import com.cn21.vgoshixin.R;

import java.util.List;

/**
 * Review list of a personal page: DetailsReviewAdapter rows, plus a single "no review" placeholder
 * row once a load brought nothing while the list is empty.
 */
public class ReviewListAdapter extends DetailsReviewAdapter {

    private Context context;
    private boolean showEmpty = false;

    public ReviewListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void addReviews(List<ReviewListResp.ReviewData> list) {
        // A null or empty batch turns on the placeholder only when nothing is listed yet.
        if (list != null && !list.isEmpty()) {
            showEmpty = false;
            super.addReviews(list);
        } else if (isDataEmpty()) {
            showEmpty = true;
            notifyDataSetChanged();
        }
    }

    public void clearReviews(boolean notify) {
        clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void hideEmptyView() {
        showEmpty = false;
        notifyDataSetChanged();
    }

    /**
     * True when no review is listed, whether or not the placeholder row shows.
     */
    public boolean isDataEmpty() {
        return super.getCount() == 0;
    }

    private boolean isShowingPlaceholder() {
        return showEmpty && isDataEmpty();
    }

    @Override
    public int getCount() {
        return isShowingPlaceholder() ? 1 : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return isShowingPlaceholder() ? null : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isShowingPlaceholder()) {
            return View.inflate(context, R.layout.item_personal_no_review, null);
        }
        // A recycled placeholder row is not a review row.
        return super.getView(position, convertView instanceof DetailsItemView ? convertView : null, parent);
    }
}
