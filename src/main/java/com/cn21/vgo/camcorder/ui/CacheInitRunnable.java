/*
 * Sets up the cache through PathUtils.initCache with the activity's application context; any
 * exception is only printed, so a failed setup never reaches the caller.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.utils.PathUtils;

class CacheInitRunnable implements Runnable
{

    final LocalPictureActivity activity;

    CacheInitRunnable(LocalPictureActivity localPictureActivity)
    {
        activity = localPictureActivity;
    }

    @Override
    public void run()
    {
        try
        {
            PathUtils.initCache(activity.getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
