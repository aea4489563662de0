package com.cn21.vgo.camcorder.ui;

/**
 * Lets refreshState be posted as a Runnable.
 */
class RecorderCallbackTask implements Runnable {
    final RecorderActivity activity;

    RecorderCallbackTask(RecorderActivity paramRecorderActivity) {
        this.activity = paramRecorderActivity;
    }

    @Override
    public void run() {
        this.activity.refreshState();
    }
}
