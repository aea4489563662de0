/*
 * Keeps the recorder's recorded time in step with the progress bar. Each time progress changes
 * while segments remain, it pops one recorded segment and removes its file.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.widget.ProgressView;

/**
 * 处理录像过程中的进度事件
 */
class RecorderProgressListener implements ProgressView.ProgressListener {
    final RecorderActivity activity;

    RecorderProgressListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStart(float progress, float lastProgress) {
        // we do nothing here
    }

    @Override
    public void onProgressChanged(float progress, float lastProgress) {
        activity.recordedTime = (long) progress;
        if (!activity.recordedPaths.isEmpty()) {
            String path = activity.recordedPaths.pop();
            // The file is deleted by a posted runnable; the boolean tells the activity whether
            // progress has reached zero.
            activity.handler.post(new ScanPathRunnable(this, path));
            activity.onSegmentDeleted(progress <= 0);
        }
    }
}
