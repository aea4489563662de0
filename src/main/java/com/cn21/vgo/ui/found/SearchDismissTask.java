/*
 * Runnable that asks the held SearchActivity to show the keyboard.
 */
package com.cn21.vgo.ui.found;

class SearchDismissTask implements Runnable {
    final SearchActivity activity;

    SearchDismissTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showKeyboard();
    }
}
