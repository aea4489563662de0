/*
 * Receives the result of VgoLoginActivity's LoginManager login. On success it leaves the login
 * screen; on a null result it shows a toast and stays.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgoshixin.R;

class UserInfoLoginCallback implements LoginManager.LoginCallback {
    final VgoLoginActivity activity;

    UserInfoLoginCallback(VgoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(UserInfo info) {
        if (info != null) {
            // Hides the login details area before the next screen opens.
            activity.detailsLoginView.setVisibility(View.GONE);

            Intent intent = new Intent();
            // A first login with an empty icon or nickname goes to CompleteUserDataActivity, with
            // the token and profile as extras and nothing saved. Any other result is saved and
            // opens MainActivity, where first_login selects the Discovery tab.
            if (info.firstLogin && (TextUtils.isEmpty(info.userIcon) || TextUtils.isEmpty(info.userNickName))) {
                intent.setClass(activity, CompleteUserDataActivity.class);
                intent.putExtra("userIconUrl", info.userIcon);
                intent.putExtra("nickName", info.userNickName);
                intent.putExtra("accessToken", info.accessToken);
                intent.putExtra("userId", info.id);
                intent.putExtra("user_gender", info.gender);
                intent.putExtra("userName", info.accountName);
            } else { // 资料完整，直接保存内容
                AppPrefs.saveUserInfo(info);
                intent.setClass(activity, MainActivity.class);
                intent.putExtra("first_login", true);
            }
            activity.startActivitySlideLeft(intent);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.get_user_info_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
