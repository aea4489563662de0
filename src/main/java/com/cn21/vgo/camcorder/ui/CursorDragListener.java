/*
 * Handles drags of the editor's left trim cursor, keeping the activity's start time, the shown
 * start and duration texts and the preview position in step with the cursor. A drag start sets the
 * right cursor's limit and seeks the player to the current start. Each move shifts the start time
 * by the time moved since the last seek. A drag end clears the pixel offset and shows a tip on the
 * first use.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.widget.DraggableImageView;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

class CursorDragListener implements DraggableImageView.DragCallback {
    final VideoEditorAcitivty activity;
    private int lastOffset;
    /**
     * This listener's own time, taken from where the drag starts; it is separate from
     * activity.startTime and is the base for the preview offset.
     */
    private long startTime;

    CursorDragListener(VideoEditorAcitivty activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDragMove(int x, int y) {
        long offset = activity.getTimeOffset(x);
        long total = activity.getTotalDuration();
        // Only the change since the last reported offset is added, so moves add up: offsets 4000
        // then 4500 add 500 to the start time.
        long cutms = offset - activity.lastSeekTime;
        Logger.warn("VideoEditor",
                String.format("moved offset=%d,cut begin offset=%d",offset, activity.lastSeekTime));
        activity.startTime += cutms;
        activity.showStartTime(activity.startTime);
        activity.lastSeekTime = offset;
        long duration = activity
                .getRightCursorTime()
                - offset;
        activity.showDuration(duration, total);
        if (activity.startTime <= total
                - 10000L) {
            // Scales the time past this drag's start time to the preview's pixel range: 3000 ms
            // past it, with a 1000 px range and a 20000 ms total, gives 150 px.
            lastOffset = (int) ((offset-startTime) 
                    * (activity.screenWidth - activity.playImage.getWidth()) / total);
            Logger.warn("VideoEditor",
                    "current progress in px : " + activity.listScrollOffset);
            activity.setPreviewMargin(activity.listScrollOffset
                    + lastOffset);
        }
    }
    
    @Override
    public void onDragStart(int dragx, int dragy) {
        activity.rightCursor.setMaxLeftMargin(activity.leftCursor.getRight()
                + activity.cursorStartPx);
        activity.listScrollOffset += lastOffset;
        startTime = dragx * activity.clipDuration
                    / activity.cursorTrackWidth;
        activity.project.setPosition(activity.startTime);
        activity.seekToTime((int)activity.startTime);
    }
    
    @Override
    public void onDragEnd(int dragx, int dragy) {
        lastOffset = 0;
        if (CamcorderPrefs.getPrefs(
                activity.getApplicationContext())
                .getBoolean("first_use_cursor",
                        true)) {
            CamcorderPrefs.getPrefs(activity.getApplicationContext()).edit()
                    .putBoolean("first_use_cursor", false)
                    .commit();
            activity.showToast(R.string.first_use_cursor_tips);
        }
    }
}
