/*
 * Hands the activity's current index-to-path map to the thumbnail adapter so it can show the
 * frames saved so far.
 */
package com.cn21.vgo.camcorder.ui;

class ThumbnailsRefreshRunnable implements Runnable {
    final VideoEditorAcitivty activity;

    ThumbnailsRefreshRunnable(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.thumbnailAdapter.setPaths(activity.indexToPath);
    }
}
