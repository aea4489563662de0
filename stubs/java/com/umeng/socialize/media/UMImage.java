/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: an image to share,
 * given as a resource of the app (nothing here reads the image, only that a share has one).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
