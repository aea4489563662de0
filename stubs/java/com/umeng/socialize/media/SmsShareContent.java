/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: share content for
 * SMS.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends BaseShareContent {
	public SmsShareContent() {
	}

	public SmsShareContent(String text) {
		super(text);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SMS;
	}
}
