/*
 * Finishes the events activity on any click of the view it is attached to, with no confirmation.
 */
package com.cn21.vgo.ui;

import android.view.View;

/**
 * 关闭监听
 *
 */
class EventsCloseClickListener implements View.OnClickListener {
    final EventsActivity activity;

    EventsCloseClickListener(EventsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
