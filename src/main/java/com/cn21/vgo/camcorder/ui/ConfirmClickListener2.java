/*
 * Starts the editor's export when the bound view is clicked, delegating the work to the activity.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
    final VideoEditorAcitivty activity;

    ConfirmClickListener2(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startExport();
    }
}
