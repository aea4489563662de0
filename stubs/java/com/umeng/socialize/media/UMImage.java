/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: an image to share,
 * given as a resource of the app (the context is not kept).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
