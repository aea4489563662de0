/*
 * Routes a pull-to-refresh on SelectedDetailedActivity's list. A visible review indicator in the
 * header reloads the reviews; any other visibility reloads the videos of currentTab.
 */
package com.cn21.vgo.ui.found;

import android.view.View;

class DetailedRefreshListener implements com.opensource.pullview.OnRefreshListener {
    final SelectedDetailedActivity activity;

    DetailedRefreshListener(SelectedDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.headerView.reviewIndicator.getVisibility() == View.VISIBLE) {
            activity.reloadReviews();
        } else {
            activity.reloadVideos(activity.currentTab);
        }
    }
}
