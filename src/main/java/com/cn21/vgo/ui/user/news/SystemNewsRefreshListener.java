/*
 * Forwards the pull list's refresh event to SystemNewsActivity.refresh, which resets to page 1.
 */
package com.cn21.vgo.ui.user.news;

class SystemNewsRefreshListener implements com.opensource.pullview.OnRefreshListener{
	final SystemNewsActivity activity;

	SystemNewsRefreshListener (SystemNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.refresh();
	}

}
