/*
 * Forwards the pull list's refresh callback to PayAttentionActivity.refreshPage and keeps no state
 * of its own.
 */
package com.cn21.vgo.ui.user;

class PayAttentionRefreshListener implements com.opensource.pullview.OnRefreshListener {
    
    private final PayAttentionActivity payAttentionActivity;

    PayAttentionRefreshListener(PayAttentionActivity activity) {
        payAttentionActivity = activity;
    }

    @Override
    public void onRefresh() {
        payAttentionActivity.refreshPage();
    }
}
