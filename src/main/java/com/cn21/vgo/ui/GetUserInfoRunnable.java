/*
 * Fetches user info through UserInfoTask and posts the result as message -3 to the activity's
 * countdownHandler. QuickLoginHandler routes that message to onUserInfoReceived.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.GetUserInfoRequset;
import com.cn21.vgo.task.UserInfoTask;

/**
 * 获取用户信息
 */
class GetUserInfoRunnable implements Runnable {
    final QuickLoginActivity activity;
    final GetUserInfoRequset request;

    GetUserInfoRunnable(QuickLoginActivity activity, GetUserInfoRequset request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        UserInfoTask task = new UserInfoTask(request);
        // The task is stored on the activity before the blocking fetch starts.
        activity.pendingTask = task;
        UserInfo userInfo = task.fetchUserInfo();
        // If the handler has been cleared, the fetched result is dropped.
        if (activity.countdownHandler != null) {
            activity.countdownHandler.obtainMessage(-3, userInfo).sendToTarget();
        }
    }
}
