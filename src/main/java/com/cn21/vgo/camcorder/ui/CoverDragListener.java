/*
 * Turns horizontal drags of the draggable cover thumbnail into seek requests: each move is scaled
 * to a playback position and posted to the activity's handler as message 6, while drag start and
 * drag end do nothing.
 */
package com.cn21.vgo.camcorder.ui;

import android.os.Message;

import com.cn21.vgo.camcorder.widget.DraggableImageView;

class CoverDragListener implements DraggableImageView.DragCallback {
    final PickVideoCoverActivity activity;

    CoverDragListener(PickVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart(int x, int y) {

    }

    @Override
    public void onDragEnd(int x, int y) {

    }

    @Override
    public void onDragMove(int x, int y) {
        // The position field holds the video duration, so moves are ignored until that duration
        // has been loaded and is positive.
        if (this.activity.position > 0L) {
            // map the drag offset to a time within the video
            double d = (double) x / (this.activity.screenWidth - this.activity.miniCover.getWidth());
            // Clamped so the target never passes the end; e.g. a travel of 960 px and x of 480
            // give 0.5, and a 10000 ms duration then gives 5000.
            if (d > 1.0D)
                d = 1.0D;
            int position = (int) (d * this.activity.position);
            // Removing the pending message and reposting it with a 50 ms delay means only the last
            // move in a quick burst is handled.
            this.activity.handler.removeMessages(6);
            Message msg = this.activity.handler.obtainMessage(6, position, 0);
            this.activity.handler.sendMessageDelayed(msg, 50L);
        }
    }
}
