/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the SINA handler,
 * under its obfuscated name.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class i extends UMSsoHandler {
	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
