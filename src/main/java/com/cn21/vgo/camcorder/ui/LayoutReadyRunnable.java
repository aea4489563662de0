/*
 * Finishes editor setup once the views have their positions. It measures the cursor track, sets
 * the minimum cursor gap and fills the thumbnail list, and only then enables the cursors and the
 * play marker.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.util.Logger;

class LayoutReadyRunnable implements Runnable {
    final VideoEditorAcitivty activity;

    LayoutReadyRunnable(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cursorTrackWidth = activity.rightCursor.getLeft() - activity.leftCursor.getWidth();   
        // The gap is the pixel span of 3000 clip duration units: a 600 px track over a 10000 clip
        // duration gives ceil(180) = 180.
        activity.cursorStartPx = (int) Math.ceil(3000.0 * activity.cursorTrackWidth
                / activity.clipDuration);

        activity.thumbnailAdapter.setItemCount(activity.frameCount);
        activity.hListView.setAdapter(activity.thumbnailAdapter);

        Logger.warn("VideoEditor", "set distance in px: "
                + activity.cursorTrackWidth +",min distance:" + activity.cursorStartPx);

        activity.rightCursor.setMaxLeftMargin(activity.leftCursor.getRight()
                + activity.cursorStartPx);
        activity.leftCursor.setMaxLeftMargin(activity.rightCursor.getLeft()
                - activity.cursorStartPx);

        activity.leftCursor.setEnabled(true);
        activity.rightCursor.setEnabled(true);
        activity.playImage.setEnabled(true);
    }
}
