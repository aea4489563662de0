/*
 * Enables the next button once progress reaches 3000 and stops recording at the maximum, then
 * starts the finish task 250 ms later through the handler.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.widget.ProgressView;
import com.cn21.vgoshixin.R;

/**
 * 录制进度达到上限时停止录制，并延时执行后续任务
 */
class RecorderRecordListener implements ProgressView.ProgressThresholdListener {
    final RecorderActivity activity;

    RecorderRecordListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordProgress(float maxProgress, float currentProgress) {
        activity.titleBar.setNextEnabled(currentProgress >= 3000);
        // The release tip is set only while the progress view itself still reports less than 3000.
        if (currentProgress >= 3000 && activity.progressView.getProgress() < 3000) {
            activity.tipText.setText(R.string.release_to_pause);
        }
        activity.maxReached = (currentProgress >= maxProgress);
        if (activity.maxReached) {
            activity.stopRecord();
            activity.handler.postDelayed(new DelayedTaskRunnable(this), 250);
        }
    }
}
