/*
 * Loads a thumbnail for one picture path at the activity's item width and passes it, with the
 * path, to showThumbnail. Missing files and failed decodes are skipped silently, so no thumbnail
 * appears for them.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.utils.BitmapUtils;

import java.io.File;

class LocalPictureLoader implements Runnable
{

    final LocalPictureActivity activity;

    final String path;

    LocalPictureLoader(LocalPictureActivity localPictureActivity,
            String currentPath)
    {
        activity = localPictureActivity;
        path = currentPath;
    }

    @Override
    public void run()
    {
        File file = new File(path);
        if (file.exists())
        {
            Bitmap bitmap = BitmapUtils.loadBitmap(path, activity.itemWidth,
                    null);
            if (bitmap != null)
            {
                activity.showThumbnail(bitmap, path);
            }
        }
    }
}
