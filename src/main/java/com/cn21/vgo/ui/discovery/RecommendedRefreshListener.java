package com.cn21.vgo.ui.discovery;

class RecommendedRefreshListener implements com.opensource.pullview.c {
    final RecommendedAttentionActivity activity;

    RecommendedRefreshListener(
            final RecommendedAttentionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a() {
        activity.refresh();
    }
}
