/*
 * Resets recording by stopping it, clearing the activity's media recorder reference, releasing the
 * recorder and refreshing the state, in that order.
 */
package com.cn21.vgo.camcorder.ui;

class ResetRecorderTask implements Runnable {
    final RecorderActivity activity;

    ResetRecorderTask(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.stopRecording();
        if (this.activity.mediaRecorder != null) {
            this.activity.mediaRecorder = null;
        }
        this.activity.releaseRecorder();
        this.activity.refreshState();
    }
}
