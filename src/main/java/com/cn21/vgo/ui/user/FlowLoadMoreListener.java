/*
 * Loads the next page of flows. It turns needsReset and emptyViewEnabled off, the opposite of what
 * a refresh sets, and raises pageNo by one (page 1 becomes 2) before calling requestFlows.
 */
package com.cn21.vgo.ui.user;

class FlowLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    
    private final FlowActivity flowActivity;

    FlowLoadMoreListener(FlowActivity activity) {
        flowActivity = activity;
    }

    @Override
    public void onLoadMore() {
        flowActivity.needsReset = false;
        flowActivity.emptyViewEnabled = false;
        flowActivity.pageNo++;
        flowActivity.requestFlows();
    }
}
