/*
 * Routes the pull list's refresh event to the mention-news activity's reloadData, with no logic of
 * its own.
 */
package com.cn21.vgo.ui.user.news;

/**
 *  下拉刷新回调
 */
class MentionNewsRefreshListener implements com.opensource.pullview.OnRefreshListener{
	final MentionNewsActivity activity;

	MentionNewsRefreshListener (MentionNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.reloadData();
	}

}
