/*
 * With network, requests page pageNo with 10 items and then increments pageNo. Without network, it
 * re-enables load-more and shows the activity's reload view.
 */
package com.cn21.vgo.ui.found;

import com.cn21.vgo.util.NetworkUtils;

class VideoLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    final VideoListActivity activity;

    VideoLoadMoreListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.loadPage(10, activity.pageNo++); // 加载更多直接增加
        } else {
            activity.listView.loadMoreCompleted(true);
            activity.showNetworkError();
        }
    }

}
