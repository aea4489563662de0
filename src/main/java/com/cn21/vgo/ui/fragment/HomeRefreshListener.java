/*
 * Forwards the pull-to-refresh callback of the list view to the home fragment, which reloads its
 * data.
 */
package com.cn21.vgo.ui.fragment;

class HomeRefreshListener implements com.opensource.pullview.OnRefreshListener {
	final HomeFragment fragment;

    HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onRefresh() {
		fragment.refreshData();
	}

}
