package com.cn21.vgo.camcorder.ui;

import android.view.View;

/**
 * Finishes the cover picker. This listener sets no result.
 */
class CloseClickListener implements View.OnClickListener {
    final PickVideoCoverActivity activity;

    CloseClickListener(PickVideoCoverActivity paramPickVideoCoverActivity) {
        this.activity = paramPickVideoCoverActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
