package com.cn21.vgo.camcorder.ui;

/**
 * Runs the bucket query on the task executor. cancelAll queries the media store and posts the
 * result to the UI thread.
 */
class LoadBucketsTask implements Runnable {
    final LocalVideoFolderActivity activity;

    LoadBucketsTask(LocalVideoFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cancelAll();
    }
}
