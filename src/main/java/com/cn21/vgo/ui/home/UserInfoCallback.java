/*
 * Login callback that passes the returned UserInfo straight to the details activity's
 * handleUserInfo.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.util.LoginManager;

class UserInfoCallback implements LoginManager.LoginCallback {
	final DetailsActivity activity;
	UserInfoCallback(DetailsActivity a) {
		activity = a;
	}
	
	@Override
	public void onResult(UserInfo user) {
		activity.handleUserInfo(user);
	}

}
