/*
 * Puts the given bitmap into the activity's preview image view; because it touches a view, it must
 * run on the UI thread.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

class PreviewBitmapSetter implements Runnable
{

    final FastPreviewActivity activity;

    final Bitmap bitmap;


    PreviewBitmapSetter(FastPreviewActivity fastPreviewActivity, Bitmap bitmap)
    {
        activity = fastPreviewActivity;
        this.bitmap = bitmap;
    }


    @Override
    public void run()
    {
        activity.previewImageView.setImageBitmap(bitmap);
    }

}
