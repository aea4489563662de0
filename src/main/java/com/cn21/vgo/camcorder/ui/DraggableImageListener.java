/*
 * Handles drags of the editor's play marker, which scrubs the thumbnail list. While a drag lasts,
 * seekPending is true, so the list's idle scroll handler may seek the player. The end of a drag
 * clears the flag and shows a tip on the first use.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.widget.DraggableImageView;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

class DraggableImageListener implements DraggableImageView.DragCallback {
    final VideoEditorAcitivty activity;

    DraggableImageListener(VideoEditorAcitivty activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDragStart(int dragx, int dragy) {
        activity.seekPending = true;
        activity.hListView.smoothScrollBy(1, 10);
    }
    
    @Override
    public void onDragMove(int dragx, int dragy) {
        activity.listScrollOffset
            = dragx;
        // Maps the marker's range onto the list's scroll range: with a 1000 px range, a maximum
        // offset of 3000 and dragx 250, the target is 750, and the list scrolls by 750 minus its
        // current scroll.
        int offsetPx = activity.getMaxScrollOffset() * dragx
                / (activity.screenWidth - activity.playImage.getWidth());
        Logger.warn("VideoEditor", "getHListTotalWidth:" + activity.getListTotalWidth() +
                ", scroll x : " + activity.getListScrollX());
        activity.hListView.smoothScrollBy(offsetPx - activity.getListScrollX(), 10);
    }

    @Override
    public void onDragEnd(int dragx, int dragy) {
        activity.seekPending = false;

        if (CamcorderPrefs.getPrefs(
                activity.getApplicationContext()).getBoolean(
                "first_use_dragger", true)) {
            CamcorderPrefs.getPrefs(activity.getApplicationContext()).edit()
                    .putBoolean("first_use_dragger", false).commit();
            activity.showToast(R.string.first_use_dragger_icon);
        }
    }
}
