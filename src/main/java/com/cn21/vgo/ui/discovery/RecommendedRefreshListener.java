/*
 * Forwards the list's pull-down gesture to the activity's refresh, which reloads page 1.
 */
package com.cn21.vgo.ui.discovery;

class RecommendedRefreshListener implements com.opensource.pullview.OnRefreshListener {
    final RecommendedAttentionActivity activity;

    RecommendedRefreshListener(
            final RecommendedAttentionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
