/*
 * Forwards the pull list's load-more event to the mention-news activity's loadMore, adding no
 * logic of its own.
 */
package com.cn21.vgo.ui.user.news;

/**
 *  上拉加载回调
 */
class MentionNewsLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener{
	final MentionNewsActivity activity;

	MentionNewsLoadMoreListener (MentionNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.loadMore();
	}


}
