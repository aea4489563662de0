/*
 * Decodes a scaled bitmap from the activity's image path and hands it to showPreviewBitmap; a null
 * decode shows nothing. Index is passed in the same argument slot that WaterMarkBitmapLoader fills
 * with a width.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.utils.BitmapUtils;

class PreviewFrameLoader implements Runnable
{

    final FastPreviewActivity activity;

    
    final int index;

    
    PreviewFrameLoader(FastPreviewActivity fastPreviewActivity, int index)
    {
        activity = fastPreviewActivity;
        this.index = index;
    }


    @Override
    public void run()
    {
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(activity.imgPath, index,
                null);
        if (bitmap != null)
        {
            activity.showPreviewBitmap(bitmap);
        }
    }
}
