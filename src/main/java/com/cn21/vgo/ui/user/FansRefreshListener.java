/*
 * Forwards the pull list's refresh callback to FansActivity.refresh and keeps no state of its own.
 */
package com.cn21.vgo.ui.user;

class FansRefreshListener implements com.opensource.pullview.OnRefreshListener {
    
    private final FansActivity fansActivity;

    FansRefreshListener(FansActivity activity) {
        fansActivity = activity;
    }

    @Override
    public void onRefresh() {
        fansActivity.refresh();
    }
}
