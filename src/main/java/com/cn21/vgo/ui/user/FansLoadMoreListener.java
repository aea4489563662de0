/*
 * Forwards the pull list's load-more callback to FansActivity.loadMore and keeps no state of its
 * own.
 */
package com.cn21.vgo.ui.user;

class FansLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    
    private final FansActivity fansActivity;

    FansLoadMoreListener(FansActivity activity) {
        fansActivity = activity;
    }

    @Override
    public void onLoadMore() {
        fansActivity.loadMore();
    }
}
