/*
 * Receives a Volley image result for a BannerAdController. If the bitmap is usable, it shows the
 * banner with that bitmap; otherwise it clears and hides the banner. Load errors are ignored.
 */
package com.cn21.vgo.widget;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ImageResponseListener implements ImageLoader.ImageListener {
	final BannerAdController owner;

	ImageResponseListener(BannerAdController adController) {
		owner = adController;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley's ImageLoader can deliver an immediate response with a null bitmap while the
		// request is pending, so this branch also hides the banner until the real bitmap arrives.
		if(response.getBitmap() == null || response.getBitmap().isRecycled()) {
			owner.bannerImage.setImageBitmap(null);
			owner.hide();
		}
		else {
			owner.show();
			owner.bannerImage.setImageBitmap(response.getBitmap());
		}
	}

}
