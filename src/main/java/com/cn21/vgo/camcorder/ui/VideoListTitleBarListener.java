package com.cn21.vgo.camcorder.ui;

import android.view.View;

/**
 * Back button of the video list. It only finishes the activity, returning to the folder list.
 */
class VideoListTitleBarListener implements View.OnClickListener {
    final LocalVideoListActivity activity;

    VideoListTitleBarListener(LocalVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
