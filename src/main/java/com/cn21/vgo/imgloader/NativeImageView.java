package com.cn21.vgo.imgloader;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * ImageView that loads a local picture in the background through a loader from
 * VolleyFactory.createImageFetcher. A null path (or loader) shows the default image.
 */
public class NativeImageView extends NetworkImageView {

	public NativeImageView(Context context) {
		super(context);
	}

	public NativeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFromFile(String path, ImageLoader loader) {
		setImageUrl(path == null ? null : NativeImageRequest.SCHEME_FILE + path, loader);
	}

	public void setImageFromRaw(int resId, ImageLoader loader) {
		setImageUrl(resId == 0 ? null : NativeImageRequest.SCHEME_RAW + resId, loader);
	}

	public void setImageFromVideo(String path, ImageLoader loader) {
		setImageUrl(path == null ? null : NativeImageRequest.SCHEME_VIDEO + path, loader);
	}
}
