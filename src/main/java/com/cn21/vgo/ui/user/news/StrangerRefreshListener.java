/*
 * Forwards the pull list's refresh event to StrangerActivity.refresh, which resets the shared
 * request to page 1.
 */
package com.cn21.vgo.ui.user.news;

/**
 * 陌生人私信，下拉刷新回调
 */
class StrangerRefreshListener implements com.opensource.pullview.OnRefreshListener{
	final StrangerActivity activity;

	StrangerRefreshListener (StrangerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.refresh();
	}

}
