/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the QZONE handler,
 * under its obfuscated name (the activity, app id and key it is made with are not needed here).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class b extends UMSsoHandler {
	public b(Activity activity, String appId, String appKey) {
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
