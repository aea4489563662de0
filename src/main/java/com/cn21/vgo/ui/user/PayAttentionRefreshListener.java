package com.cn21.vgo.ui.user;

/**
 * Refresh callback from the pull view that delegates to refreshPage.
 */
class PayAttentionRefreshListener implements com.opensource.pullview.c {
    
    private final PayAttentionActivity payAttentionActivity;

    PayAttentionRefreshListener(PayAttentionActivity activity) {
        payAttentionActivity = activity;
    }

    @Override
    public void a() {
        payAttentionActivity.refreshPage();
    }
}
