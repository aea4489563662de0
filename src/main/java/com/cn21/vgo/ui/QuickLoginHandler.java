/*
 * Dispatches background results for the quick login activity on the handler's thread. Code -1
 * carries the phone number, -3 carries the user info, and -2 cancels all pending work.
 */
package com.cn21.vgo.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 快速注册handler
 */
class QuickLoginHandler extends Handler {
    final QuickLoginActivity activity;

    QuickLoginHandler(QuickLoginActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // Messages that arrive once the activity is finishing are dropped, so no result reaches a
        // closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case -3:
                activity.onUserInfoReceived(msg);
                break;
            case -2:
                activity.cancelAll();
                break;
            case -1:
                activity.onPhoneNumberReceived(msg);
                break;
            default:
                break;
        }
    }
}
