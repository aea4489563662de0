/*
 * Handles only clicks from a view with id 0: it closes the adapter's reward dialog, then rewards
 * the video stored in the view's tag.
 */
package com.cn21.vgo.adapter;

import android.view.View;

import com.cn21.vgo.entity.Video;

class VideoItemClickListener implements View.OnClickListener {
    final VideoListAdapter outer;

    VideoItemClickListener(VideoListAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                outer.rewardDialog.dismiss();
                outer.rewardVideo((Video.VideoData) v.getTag());
                break;
            default:
                break;
        }
    }
}
