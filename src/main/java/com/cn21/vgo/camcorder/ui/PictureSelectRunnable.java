/*
 * Adds a decoded picture to the selected list unless its path is already there. For a duplicate,
 * the bitmap is recycled, a toast is shown and the count is left unchanged. Otherwise the bitmap
 * goes into a new SelectedItem, and selectedCount is incremented and shown.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.adapter.SelectedImageAdapter;

class PictureSelectRunnable implements Runnable
{

    final String path;

    final LocalPictureActivity activity;

    final Bitmap bitmap;


    PictureSelectRunnable(LocalPictureActivity localPictureActivity,
            String currPath,
            Bitmap image)
    {
        activity = localPictureActivity;
        path = currPath;
        bitmap = image;
    }


    @Override
    public void run()
    {
        if (activity.selectedAdapter.containsPath(path))
        {
            bitmap.recycle();
            activity.showToast("该图片已选择");
        }
        else
        {
            SelectedImageAdapter.SelectedItem selectedItem = new SelectedImageAdapter.SelectedItem(
                    bitmap, path);
            activity.selectedAdapter.addItem(selectedItem);
            activity.updateCount(++activity.selectedCount);
        }

    }
}
