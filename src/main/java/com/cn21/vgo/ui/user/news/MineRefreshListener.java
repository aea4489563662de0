/*
 * Passes the pull list's refresh event to the my-letters activity's reloadData, adding no logic.
 */
package com.cn21.vgo.ui.user.news;

/**
 * 我的私信，下拉刷新回调
 */
class MineRefreshListener implements com.opensource.pullview.OnRefreshListener{
	final MineActivity activity;

	MineRefreshListener (MineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.reloadData();
	}

}
