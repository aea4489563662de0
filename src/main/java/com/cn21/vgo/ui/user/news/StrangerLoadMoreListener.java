/*
 * Forwards the pull list's load-more event to StrangerActivity.loadMore, which advances the shared
 * request's page.
 */
package com.cn21.vgo.ui.user.news;

/**
 * 陌生人私信，上拉加载回调
 */
class StrangerLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener{
	final StrangerActivity activity;

	StrangerLoadMoreListener (StrangerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.loadMore();
	}


}
