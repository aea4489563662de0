/*
 * Builds a history record from the keyword and the activity's searchType through access$1500 and
 * inserts it with insert3; any exception is swallowed.
 */
package com.cn21.vgo.ui.found;

class SearchQueryTask implements Runnable {
    final SearchActivity activity;
    final String keyword;

    SearchQueryTask(SearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        try {
            activity.historyTable.insert3(SearchActivity.access$1500(activity, keyword, activity.searchType));
        } catch (Exception e) {
        }
    }
}
