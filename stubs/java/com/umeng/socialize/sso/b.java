/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the QZONE handler,
 * under its obfuscated name, made with the app id and key of the app
 * (the activity is not kept).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class b extends UMSsoHandler {
	private final String appId;
	private final String appKey;

	public b(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
