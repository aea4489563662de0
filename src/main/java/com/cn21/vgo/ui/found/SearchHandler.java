/*
 * Drops every message once the activity is finishing, and passes messages whose what is -1 to
 * SearchActivity.access$1800; other codes are ignored.
 */
package com.cn21.vgo.ui.found;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case -1:
                SearchActivity.access$1800(activity, msg);
                break;
        }
    }
}
