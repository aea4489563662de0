/*
 * Forwards the user info delivered by LoginManager to the video list adapter's onUserInfoLoaded
 * handler.
 */
package com.cn21.vgo.adapter;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.LoginManager;

class UserInfoCallback implements LoginManager.LoginCallback {
    final VideoListAdapter outer;
    UserInfoCallback(VideoListAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(UserInfo user) {
        this.outer.onUserInfoLoaded(user);
    }
}
