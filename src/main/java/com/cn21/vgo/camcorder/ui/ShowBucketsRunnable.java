package com.cn21.vgo.camcorder.ui;

import android.view.View;

import com.cn21.vgo.camcorder.adapter.BucketAdapter;

/**
 * Shows the queried buckets on the UI thread and closes the loading dialog. With no bucket the
 * empty tip shows instead of the list.
 */
class ShowBucketsRunnable implements Runnable {
    final LocalVideoFolderActivity activity;

    ShowBucketsRunnable(LocalVideoFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingDialog.dismiss();
        boolean empty = activity.buckets == null || activity.buckets.isEmpty();
        activity.emptyTip.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.folderList.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (activity.folderAdapter == null) {
            activity.folderAdapter = new BucketAdapter(activity);
            activity.folderList.setAdapter(activity.folderAdapter);
            activity.folderList.setOnItemClickListener(activity);
        }
        activity.folderAdapter.setBuckets(activity.buckets);
    }
}
