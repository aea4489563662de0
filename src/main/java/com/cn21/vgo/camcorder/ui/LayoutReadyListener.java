/*
 * Waits for the grid view's global layout and removes itself first so it runs only once. It then
 * calls computeItemWidth after the grid has been laid out and before scanPictures.
 */
package com.cn21.vgo.camcorder.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final LocalPictureActivity activity;


    LayoutReadyListener(LocalPictureActivity localPictureActivity)
    {
        activity = localPictureActivity;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout()
    {
        // Below API 16 only the deprecated removeGlobalOnLayoutListener exists.
        if (Build.VERSION.SDK_INT < 16)
        {
            activity.gridView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }
        else
        {
            activity.gridView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
        activity.computeItemWidth();
        activity.scanPictures();
    }

}
