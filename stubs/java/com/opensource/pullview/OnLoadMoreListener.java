/*
 * Stand-in for the PullView library (com.opensource.pullview), which is not served here:
 * the load-more callback.
 */
package com.opensource.pullview;

public interface OnLoadMoreListener {
	void onLoadMore();
}
