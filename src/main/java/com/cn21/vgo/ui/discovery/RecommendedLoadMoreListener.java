/*
 * Forwards the list's load-more gesture to the activity's loadNextPage, which requests the next
 * page.
 */
package com.cn21.vgo.ui.discovery;

class RecommendedLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener  {
    final RecommendedAttentionActivity activity;

    RecommendedLoadMoreListener(
            final RecommendedAttentionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadNextPage();
    }
}
