/*
 * Opens PickVideoCoverActivity with the current cover path as pic_cover. The picked cover comes
 * back to the activity's onActivityResult under request code 100.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.camcorder.ui.PickVideoCoverActivity;

/**
 * 封面选择点击监听
 *
 */
class CoverPickClickListener implements View.OnClickListener {
    final VideoUploadActivity activity;

    CoverPickClickListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PickVideoCoverActivity.class);
        intent.putExtra("pic_cover", activity.coverPicPath);
        activity.startActivityForResult(intent, 100);
    }
}
