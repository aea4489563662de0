/*
 * Forwards the pull list's refresh event to the rewards-news activity's reloadData, adding no
 * logic.
 */
package com.cn21.vgo.ui.user.news;

class RewardsNewsRefreshListener implements com.opensource.pullview.OnRefreshListener{
	final RewardsNewsActivity activity;

	RewardsNewsRefreshListener (RewardsNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.reloadData();
	}

}
