/*
 * Passes the UserInfo from a LoginManager callback unchanged to the quick login activity's
 * onLoginInfoReceived, on whatever thread the callback arrives on.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.LoginManager;

/**
 * 获取用户信息回调
 */
class QuickLoginUserInfoCallback implements LoginManager.LoginCallback {
    final QuickLoginActivity activity;

    QuickLoginUserInfoCallback(QuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final UserInfo userInfo) {
        activity.onLoginInfoReceived(userInfo);
    }
}
