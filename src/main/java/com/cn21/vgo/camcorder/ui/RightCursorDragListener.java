/*
 * Handles drags of the editor's right trim cursor. It updates the shown selection length and the
 * activity's end time, and shows a tip after the first drag.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.widget.DraggableImageView;
import com.cn21.vgoshixin.R;

class RightCursorDragListener implements DraggableImageView.DragCallback {
    final VideoEditorAcitivty activity;

    RightCursorDragListener(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart(int dragx, int dragy) {
        // Keeps the left cursor at least the minimum gap to the left of where the right cursor
        // starts its drag.
        activity.leftCursor.setMaxLeftMargin(dragx - activity.cursorStartPx);
    }

    @Override
    public void onDragEnd(int dragx, int dragy) {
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

    @Override
    public void onDragMove(int dragx, int dragy) {
        // The left cursor's width is taken off because the time track begins after it.
        long now = activity.getTimeOffset(dragx
                - activity.leftCursor.getWidth());
        long total = activity.getTotalDuration();

        activity.showDuration(now - activity.getLeftCursorTime(),
                total);
        long tm = activity.startTime
                + activity.getSelectedDuration();
        // Clamps the end to the total: a 15000 start with an 8000 selection in a 20000 video gives
        // 20000.
        activity.endTime = tm <= total ?
                tm : total;
    }

}
