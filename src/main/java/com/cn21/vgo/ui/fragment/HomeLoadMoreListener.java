/*
 * Forwards the pull-to-load-more callback of the list view to the home fragment, which fetches the
 * next page.
 */
package com.cn21.vgo.ui.fragment;

class HomeLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    final HomeFragment fragment;

    HomeLoadMoreListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadMore();
    }
}
