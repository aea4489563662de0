/*
 * Checks the activity's source video and reports the result to its handler as message -123. A
 * failed check puts the matching string resource in arg1, and a passed check sends an empty
 * message.
 */
package com.cn21.vgo.camcorder.ui;

import android.util.Log;

import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

//output result through message
class VideoCheckRunnable implements Runnable {
    final VEBaseActivity activity;

    VideoCheckRunnable(VEBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.sourcePath == null) {
            activity.handler.obtainMessage(-123, R.string.selected_none_video, 0).sendToTarget();
        } else {
            try {
                String path = activity.sourcePath;
                Logger.warn("VideoEditor", String.format("get media path : %s", path));
                if (!VideoMetadataUtils.isMp4(path)) {
                    activity.handler.obtainMessage(-123,
                            R.string.not_import_mp4_file, 0).sendToTarget();
                } else if (VideoMetadataUtils.getVideoDuration(path) > 1800000L) {
                    activity.handler.obtainMessage(-123,
                            R.string.import_video_duration_overflow, 0).sendToTarget();
                } else {
                    activity.handler.sendEmptyMessage(-123);
                }
            } catch (Exception e) {
                activity.handler.obtainMessage(-123, R.string.import_video_error, 0).sendToTarget();
                Log.w("VideoEditor", "jugde if mp4!", e);
            }
        }
    }
}
