/*
 * Fetches the device's mobile number through DxNumberTask and posts it as message -1 to the
 * activity's countdownHandler. QuickLoginHandler passes that message to onPhoneNumberReceived.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.task.DxNumberTask;
import com.cn21.vgo.util.NetworkUtils;

/**
 * 快速注册获取手机号码
 *
 */
class QuickLoginRunnable implements Runnable {
    final QuickLoginActivity activity;

    QuickLoginRunnable(QuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a network, the same -1 message is sent with no object, so the receiver gets a
        // null number.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (activity.countdownHandler != null) {
                activity.countdownHandler.obtainMessage(-1).sendToTarget();
            }
        } else {
            DxNumberTask task = new DxNumberTask(activity.getApplicationContext());
            // The task is kept on the activity before the blocking fetch, and nothing is posted if
            // the handler is gone.
            activity.pendingTask = task;
            String mobileNum = task.fetchMobileNumber();
            if (activity.countdownHandler != null) {
                activity.countdownHandler.obtainMessage(-1, mobileNum).sendToTarget();
            }
        }
    }
}
