/*
 * Runnable that calls delete3 on the activity's history table with null for both arguments.
 */
package com.cn21.vgo.ui.found;

class SearchResultsRefresher implements Runnable {
    final SearchActivity activity;

    SearchResultsRefresher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.historyTable.delete3(null, null);
    }
}
