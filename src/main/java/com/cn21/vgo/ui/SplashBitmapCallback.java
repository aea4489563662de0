/*
 * Receives the splash ad bitmap from Volley, caches it under the layout listener's url and fades
 * it in over the splash view, then shows and starts the countdown animation. It does nothing for a
 * null or recycled bitmap, or once the splash is finishing.
 */
package com.cn21.vgo.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;
import com.android.volley.Response;

import com.cn21.vgo.util.VolleyFactory;

class SplashBitmapCallback implements Response.Listener<Bitmap> {
    final SplashImageLayoutListener layoutListener;

    SplashBitmapCallback(SplashImageLayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    public void onResponse(Bitmap response) {
        // 缓存
        if (response != null && !response.isRecycled() && !layoutListener.activity.isFinishing()) {
            VolleyFactory.getBitmapCache(layoutListener.activity.getApplicationContext()).put(layoutListener.url, response);

            BitmapDrawable adDrawable = new BitmapDrawable(layoutListener.activity.getResources(), response);
            // The transparent first layer lets the ad fade in over 500 ms instead of appearing all
            // at once.
            TransitionDrawable changeDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), adDrawable});
            changeDrawable.setBounds(0, 0, adDrawable.getIntrinsicWidth(), adDrawable.getIntrinsicHeight());
            // setBackground exists only from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                layoutListener.activity.splashFixView.setBackground(changeDrawable);
            } else {
                //noinspection deprecation
                layoutListener.activity.splashFixView.setBackgroundDrawable(changeDrawable);
            }
            changeDrawable.startTransition(500);
            // The countdown image's drawable must be an AnimationDrawable, or the cast on the next
            // line throws.
            layoutListener.activity.countTimeImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) layoutListener.activity.countTimeImage.getDrawable()).start();
        }
    }
}
