/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the content of a
 * share for one platform. Obfuscated setters: a(String) = title, a(UMImage) = image,
 * b(String) = target URL, d(String) = text.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String title;
	private String text;
	private String targetUrl;
	private UMImage image;

	protected BaseShareContent() {
	}

	protected BaseShareContent(String text) {
		this.text = text;
	}

	/** The platform this content is meant for. */
	public abstract SHARE_MEDIA getTargetPlatform();

	public void a(String title) {
		this.title = title;
	}

	public void a(UMImage image) {
		this.image = image;
	}

	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void d(String text) {
		this.text = text;
	}

	/** A share needs at least a text, a link or an image. */
	public boolean hasContent() {
		return (text != null && text.length() > 0) || (targetUrl != null && targetUrl.length() > 0)
				|| image != null;
	}
}
