/*
 * Sends the user data update, with the activity's chosen icon path, through UpdateUserInfoTask. It
 * posts the returned UserInfo to the activity's handler as message 10, and CompleteUserDataHandler
 * treats null as failure.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.UpdateUserDataRequest;
import com.cn21.vgo.task.UpdateUserInfoTask;

/**
 * 提交用户信息
 *
 */
class CommitUserDataRunnable implements Runnable {
    final CompleteUserDataActivity activity;
    final UpdateUserDataRequest request;

    CommitUserDataRunnable(CompleteUserDataActivity activity, UpdateUserDataRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        UpdateUserInfoTask userInfoTask = new UpdateUserInfoTask(request, activity.iconPath);
        UserInfo userInfo = userInfoTask.updateUserInfo();
        activity.handler.obtainMessage(10, userInfo).sendToTarget();
    }
}
