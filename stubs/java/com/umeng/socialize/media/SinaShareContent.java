/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: share content for
 * SINA.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
	public SinaShareContent() {
	}

	public SinaShareContent(String text) {
		super(text);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SINA;
	}
}
