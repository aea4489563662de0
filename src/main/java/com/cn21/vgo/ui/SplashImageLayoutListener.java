/*
 * Waits for the splash view's first layout so that its size is known. It then loads a local image
 * file through Volley, scaled to that width and height, and registers the request with the
 * activity.
 */
package com.cn21.vgo.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.cn21.vgo.imgloader.NativeImageRequest;
import com.cn21.vgo.util.VolleyFactory;

/**
 * 闪屏图片加载
 *
 */
class SplashImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SplashActivity activity;
    final String url;

    SplashImageLayoutListener(SplashActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the load runs only on the first layout pass. Below
        // API 16, the older removal method is used.
        if (Build.VERSION.SDK_INT >= 16) {
            activity.splashFixView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.splashFixView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // A finishing activity gets no request. RGB_565 stores each pixel in two bytes with no
        // alpha, half of ARGB_8888.
        if (!activity.isFinishing()) {
            NativeImageRequest request = new NativeImageRequest(activity.getApplicationContext(), "file:" + url, new SplashBitmapCallback(this), activity.splashFixView.getWidth(),
                    activity.splashFixView.getHeight(), Bitmap.Config.RGB_565, null);
            VolleyFactory.getImageQueue(activity.getApplicationContext()).add(request);
            activity.addRequest(request);
        }
    }
}
