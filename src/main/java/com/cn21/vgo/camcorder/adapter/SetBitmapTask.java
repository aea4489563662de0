/*
 * Runs on ThumbnailAdapter's Handler after a thumbnail loads. It sets the bitmap only while the
 * view's tag still equals the loaded position, so a recycled view now tagged 7 ignores a bitmap
 * loaded for 3.
 */
package com.cn21.vgo.camcorder.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class SetBitmapTask implements Runnable {
    final ThumbnailAdapter adapter;
    final int position;
    final View view;
    final Bitmap bitmap;

    SetBitmapTask(ThumbnailAdapter adapter, int position, View view, Bitmap bitmap) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (position == (Integer)view.getTag()) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
