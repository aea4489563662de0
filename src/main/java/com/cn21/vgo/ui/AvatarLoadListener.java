/*
 * Takes the avatar bitmap from a Volley image response and posts an AvatarSetRunnable to the
 * activity's UI thread, where the bitmap is applied.
 */
package com.cn21.vgo.ui;

import android.graphics.Bitmap;

/**
 * 头像加载
 *
 */
class AvatarLoadListener implements com.android.volley.Response.Listener<Bitmap> {
    final CompleteUserDataActivity activity;

    AvatarLoadListener(CompleteUserDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        activity.runOnUiThread(new AvatarSetRunnable(this, bitmap));
    }
}
