/*
 * Routes a load-more pull on SelectedDetailedActivity's list. While the header's review indicator
 * is visible it loads more reviews; otherwise it loads more videos for currentTab.
 */
package com.cn21.vgo.ui.found;

import android.view.View;

class DetailedLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    final SelectedDetailedActivity activity;

    DetailedLoadMoreListener(SelectedDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.headerView.reviewIndicator.getVisibility() == View.VISIBLE) {
            activity.loadMoreReviews();
        } else {
            activity.loadMoreVideos(activity.currentTab);
        }
    }
}
