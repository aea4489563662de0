/*
 * Starts a new FinishTask on the recorder activity each time it runs, creating a fresh instance
 * for every run.
 */
package com.cn21.vgo.camcorder.ui;

class DelayedTaskRunnable implements Runnable{
    final RecorderRecordListener owner;

    DelayedTaskRunnable(RecorderRecordListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.new FinishTask().execute();
    }
}
