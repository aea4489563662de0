/*
 * Runs storage setup through PathUtils with the application context; any exception is printed and
 * swallowed, so the caller gets no sign of failure.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.utils.PathUtils;

class InitStorageTask implements Runnable {
    final RecorderActivity activity;

    InitStorageTask(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            PathUtils.initStorage(this.activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
