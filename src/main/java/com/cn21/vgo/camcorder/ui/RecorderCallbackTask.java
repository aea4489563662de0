/*
 * Runnable wrapper that asks the recorder activity to refresh its state when it runs.
 */
package com.cn21.vgo.camcorder.ui;

class RecorderCallbackTask implements Runnable {
    final RecorderActivity activity;

    RecorderCallbackTask(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshState();
    }
}
