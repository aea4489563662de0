/*
 * Forwards the pull list's load-more callback to PayAttentionActivity.loadNextPage and keeps no
 * state of its own.
 */
package com.cn21.vgo.ui.user;

class PayAttentionLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    
    private final PayAttentionActivity payAttentionActivity;

    PayAttentionLoadMoreListener(PayAttentionActivity activity) {
        payAttentionActivity = activity;
    }

    @Override
    public void onLoadMore() {
        payAttentionActivity.loadNextPage();
    }
}
