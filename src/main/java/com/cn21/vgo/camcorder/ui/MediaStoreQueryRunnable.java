/*
 * Queries the external image media store, newest first by datetaken, and adds the path of each
 * image whose file still exists to the activity's selectedPaths. It then signals the activity's
 * handler: message 11 when it finishes, including when the query returns a null cursor, or message
 * 12 if reading rows threw.
 */
package com.cn21.vgo.camcorder.ui;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

class MediaStoreQueryRunnable implements Runnable
{

    final LocalPictureActivity activity;

    MediaStoreQueryRunnable(LocalPictureActivity localPictureActivity)
    {
        activity = localPictureActivity;
    }

    /**
     * 从媒体库中加载图片路径
     */
    @Override
    public void run()
    {

        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, activity.projection, null, null,
                "datetaken desc");
        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    // DATA must be part of activity.projection; otherwise the index is -1,
                    // getString throws, and the handler gets message 12.
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(index);
                    File file = new File(path);
                    if (file.exists())
                    {
                        activity.selectedPaths.add(path);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(12);
                return;
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }

        }
        activity.handler.sendEmptyMessage(11);
    }

}
