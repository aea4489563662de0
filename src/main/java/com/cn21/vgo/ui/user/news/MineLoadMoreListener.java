/*
 * Passes the pull list's load-more event to the my-letters activity's loadMore, adding no logic.
 */
package com.cn21.vgo.ui.user.news;

/**
 * 我的私信，上拉加载回调
 */
class MineLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener{
	final MineActivity activity;

	MineLoadMoreListener (MineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.loadMore();
	}


}
