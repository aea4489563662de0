/*
 * Forwards the pull list's load-more event to the rewards-news activity's loadMore, adding no
 * logic.
 */
package com.cn21.vgo.ui.user.news;

class RewardsNewsLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener{
	final RewardsNewsActivity activity;

	RewardsNewsLoadMoreListener (RewardsNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.loadMore();
	}


}
