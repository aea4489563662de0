/*
 * Handles the user info refetch for the upload screen. A null result shows a failure toast, and a
 * returned UserInfo is stored through AppPrefs with no message shown.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgoshixin.R;

/**
 * 用户信息获取失败回调
 *
 */
class UserInfoFailureCallback implements LoginManager.LoginCallback {
    final VideoUploadActivity activity;

    UserInfoFailureCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final UserInfo userInfo) {
        // A non-null user info is saved; the user publishes again.
        if (userInfo == null) {
            activity.showToast(R.string.get_user_info_failed);
        } else {
            AppPrefs.saveUserInfo(userInfo);
        }
    }
}
