/*
 * Forwards the pull list's load-more event to SystemNewsActivity.loadMore, which advances the
 * shared request's page.
 */
package com.cn21.vgo.ui.user.news;

class SystemNewsLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener{
	final SystemNewsActivity activity;

	SystemNewsLoadMoreListener (SystemNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.loadMore();
	}


}
