/*
 * Runnable that makes the held SearchActivity query its search history again.
 */
package com.cn21.vgo.ui.found;

class SearchRefreshTask implements Runnable {
    final SearchActivity activity;

    SearchRefreshTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.queryHistory();
    }
}
