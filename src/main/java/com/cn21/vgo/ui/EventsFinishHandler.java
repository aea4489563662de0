/*
 * Finishes the events activity on any message it receives, whatever the message's code or payload.
 */
package com.cn21.vgo.ui;

import android.os.Handler;
import android.os.Message;

/**
 * activity结束handler
 *
 */
class EventsFinishHandler extends Handler {
    final EventsActivity activity;

    EventsFinishHandler(EventsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        activity.finish();
    }
}
