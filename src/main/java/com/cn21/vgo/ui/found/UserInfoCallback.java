package com.cn21.vgo.ui.found;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgoshixin.R;

/**
 * A null user info only shows a failure toast; otherwise the user is saved and toggleAttention runs.
 */
class UserInfoCallback implements LoginManager.LoginCallback {
    final SelectedDetailedActivity activity;

    UserInfoCallback(SelectedDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(UserInfo info) {
        if (info == null) {
            activity.showToast(R.string.get_user_info_failed);
        } else {
            AppPrefs.saveUserInfo(info);
            activity.toggleAttention();
        }
    }
}
