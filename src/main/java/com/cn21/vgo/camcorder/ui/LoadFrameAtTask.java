/*
 * Grabs one frame of the activity's cover video at a position given in milliseconds and posts it
 * to the activity's handler as message 3. On any exception it only logs, so no message is sent.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.util.Logger;

class LoadFrameAtTask implements Runnable {
    final PickVideoCoverActivity activity;
    final long positionMs;

    LoadFrameAtTask(PickVideoCoverActivity activity, long positionMs) {
        this.activity = activity;
        this.positionMs = positionMs;
    }

    @Override
    public void run() {
        try {
            // Frame lookup takes microseconds, so 1500 ms becomes 1,500,000.
            long positionUs = this.positionMs * 1000;
            Bitmap bitmap = VideoMetadataUtils.getFrameAtTime(this.activity.coverPath, positionUs);
            this.activity.handler.obtainMessage(3, bitmap).sendToTarget();
        } catch (Exception e) {
            Logger.verboseException(this.activity.tag, "get large preview", e);
        }
    }
}
