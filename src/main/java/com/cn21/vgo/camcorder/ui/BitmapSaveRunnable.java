/*
 * Writes one thumbnail frame of the editor's source video to disk as a JPEG named by its frame
 * index. When no bitmap is supplied, it grabs the frame at that index's share of the total
 * duration. It then records the file in the activity's index-to-path map and asks the activity to
 * refresh its UI.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class BitmapSaveRunnable implements Runnable {
    final VideoEditorAcitivty activity;
    final int index;
    final String path;
    final Bitmap bitmap;

    BitmapSaveRunnable(VideoEditorAcitivty activity, Bitmap bitmap, int idx, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        index = idx;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap bmp = bitmap;

        try {
            if (bmp == null) {
                try {
                    long duration = activity.getTotalDuration();
                    // Spreads frames evenly over the clip in milliseconds: with a 20000 ms
                    // duration, frameCount 10 and index 3, atTime is 6000, which is passed on as
                    // 6000000.
                    long atTime = index * activity.getTotalDuration() / activity.frameCount;
                    Logger.warn("VideoEditor", "duration: " + duration + ", index-->" + index + ", at time-->" + atTime);
                    // The retriever takes microseconds.
                    bmp = VideoMetadataUtils
                            .getFrameAtTime(activity.sourcePath, atTime * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bmp != null) {
                String outPath = path + File.separator + index;
                BufferedOutputStream outStream = null;
                try {
                    outStream = new BufferedOutputStream(new FileOutputStream(outPath));
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, outStream);
                    outStream.flush();
                    activity.indexToPath.put(index, outPath);
                    activity.refreshUi();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(outStream);
                }
            }
        } finally {
            // The bitmap is recycled here whether it was passed in or grabbed, so a caller must
            // not use a supplied bitmap after this runs.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }
}
