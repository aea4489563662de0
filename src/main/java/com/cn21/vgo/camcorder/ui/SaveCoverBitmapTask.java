/*
 * Writes the activity's cover bitmap to its cache image path as a JPEG at quality 80, then
 * notifies the activity.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.util.FileUtils;

import java.io.FileOutputStream;

class SaveCoverBitmapTask implements Runnable {
    final PickVideoCoverActivity activity;

    SaveCoverBitmapTask(PickVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            // A null bitmap writes nothing and opens no stream.
            if (this.activity.coverBitmap != null) {
                fos = new FileOutputStream(this.activity.cacheImagePath);
                this.activity.coverBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing quietly also handles the null stream left when no file was opened.
            FileUtils.closeQuietly(fos);
        }
        // Runs after the finally block whether the write succeeded, failed or was skipped.
        this.activity.onCoverSaved();
    }
}
