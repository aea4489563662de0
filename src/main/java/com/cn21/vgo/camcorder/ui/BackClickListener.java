/*
 * Closes the video editor screen when the bound view is clicked, by finishing the activity it was
 * given.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VideoEditorAcitivty activity;

    BackClickListener(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
