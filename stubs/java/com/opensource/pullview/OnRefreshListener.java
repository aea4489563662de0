/*
 * Stand-in for the PullView library (com.opensource.pullview), which is not served here:
 * the pull-to-refresh callback.
 */
package com.opensource.pullview;

public interface OnRefreshListener {
	void onRefresh();
}
