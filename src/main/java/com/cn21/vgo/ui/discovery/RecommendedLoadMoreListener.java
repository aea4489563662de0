package com.cn21.vgo.ui.discovery;

class RecommendedLoadMoreListener implements com.opensource.pullview.b  {
    final RecommendedAttentionActivity activity;

    RecommendedLoadMoreListener(
            final RecommendedAttentionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadNextPage();
    }
}
