package com.cn21.vgo.camcorder.ui;

import android.view.View;

/**
 * Back button of the folder list. It only finishes the activity.
 */
class FolderTitleBarListener implements View.OnClickListener {
    final LocalVideoFolderActivity activity;

    FolderTitleBarListener(LocalVideoFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
