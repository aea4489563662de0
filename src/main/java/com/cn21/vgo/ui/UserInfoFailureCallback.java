package com.cn21.vgo.ui;

import com.cn21.vgo.entity.UserInfo;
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
        // Only a null result is acted on; a non-null user info is ignored here.
        if (userInfo == null) {
            activity.showToast(R.string.get_user_info_failed);
        }
    }
}
