/*
 * Receives upload progress and completion on the handler's thread. Message 2 puts its text into
 * the progress dialog, and message 1 passes the result string to onVideoUploaded.
 */
package com.cn21.vgo.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 上传handler
 *
 */
class VideoUploadHandler extends Handler {
    final VideoUploadActivity activity;

    VideoUploadHandler(VideoUploadActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A message 1 with arg1 of -1 is dropped without calling onVideoUploaded. Any
                // other arg1 passes msg.obj through as a String.
                if (-1 != msg.arg1) {
                    activity.onVideoUploaded((String) msg.obj);
                }
                break;

            case 2:
                String str = (String) msg.obj;
                activity.progressDialog.setMessage(str);
                break;

            default:
                break;
        }
    }
}
