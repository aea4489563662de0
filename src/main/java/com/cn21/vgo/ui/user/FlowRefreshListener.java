package com.cn21.vgo.ui.user;

class FlowRefreshListener implements com.opensource.pullview.OnRefreshListener {
    
    private final FlowActivity flowActivity;

    FlowRefreshListener(FlowActivity activity) {
        flowActivity = activity;
    }

    @Override
    public void onRefresh() {
        // A refresh replaces the list with the first page and allows the empty view.
        flowActivity.pageNo = 1;
        flowActivity.needsReset = true;
        flowActivity.emptyViewEnabled = true;
        flowActivity.requestFlows();
    }
}
