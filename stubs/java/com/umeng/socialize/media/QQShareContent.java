/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: share content for
 * QQ.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends BaseShareContent {
	public QQShareContent() {
	}

	public QQShareContent(String text) {
		super(text);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QQ;
	}
}
