/*
 * Reads the cover video's duration into the activity's shared position field, then extracts one
 * evenly spaced frame per cover column and posts each one, in order, as message 2. Failures are
 * only logged, and any frames already sent stay sent.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.util.Logger;

class LoadPreviewFramesTask implements Runnable {
    final PickVideoCoverActivity activity;

    LoadPreviewFramesTask(PickVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.position = VideoMetadataUtils.getVideoDuration(activity.coverPath);
            // Integer division: 10000 ms over 5 columns gives 2000, so frames are taken at 0,
            // 2000, 4000, 6000 and 8000 ms, each converted to microseconds.
            long interval = activity.position / activity.coverColumns;
            for (int i = 0; i < activity.coverColumns; i++) {
                Bitmap bmp = VideoMetadataUtils.getFrameAtTime(activity.coverPath, i * interval * 1000);
                activity.handler.obtainMessage(2, bmp).sendToTarget();
            }
        } catch (Exception e) {
            Logger.verboseException(activity.tag, "get large preview", e);
        }
    }
}
