/*
 * Turns the thumbnail list's resting scroll position into a playback time and, during a
 * play-marker drag, seeks to the editor's start time when the editor accepts that time.
 */
package com.cn21.vgo.camcorder.ui;

import android.widget.horizontal.listview.widget.AbsHListView;

import com.cn21.vgo.util.Logger;

class HListScrollListener implements AbsHListView.OnScrollListener {
    final VideoEditorAcitivty activity;

    HListScrollListener(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    /**
     * Only the idle state acts. A maxOffset of 0 returns early, which also avoids a division by
     * zero.
     */
    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        // scroll idle
        if (scrollState == SCROLL_STATE_IDLE) {
            int maxOffset = activity.getMaxScrollOffset();
            if (maxOffset == 0) {
                // not inited
                return;
            }
            int offset =  activity.getListScrollX();
            long duration = activity.getTotalDuration();
            // Scales scroll pixels to milliseconds: with scrollX 750, a maximum offset of 3000 and
            // a 20000 ms duration, progressMs is 5000.
            long progressMs = offset * duration / maxOffset ;
            Logger.warn("VideoEditor", "state idle, time ms :"
                    + progressMs + ", scroll x :" + offset + ", druation: " + duration);
            if (activity.notifyProgressChange(progressMs)) {
                // Outside a marker drag, the new progress is only reported and no seek is made.
                if (!activity.seekPending) {
                    return;
                }
                activity.seekToTime((int) activity.startTime);
            }
        }
    }
    
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
