/*
 * Calls the recorder activity's autoFocus on each tap of the focus view; the tapped view and the
 * tap position are not used.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

import com.cn21.vgo.camcorder.widget.FocusView;

class FocusTapListener implements FocusView.FocusTapCallback {
    final RecorderActivity activity;

    FocusTapListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusTap(View v, float x, float y) {
        activity.autoFocus();
    }
}
