/*
 * Receives the camera's autofocus result, logs it, and tells the recorder activity's focus
 * indicator whether focusing succeeded or failed, so the indicator can show either outcome.
 */
package com.cn21.vgo.camcorder.ui;

import android.hardware.Camera;

import com.cn21.vgo.util.Logger;

class FocusCallback implements Camera.AutoFocusCallback {
    final RecorderActivity activity;

    FocusCallback(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Logger.verbose("RecorderActivity", "Focus success.............................. " + success);
        if (success) {
            this.activity.focusView.onFocusSuccess();
        } else {
            this.activity.focusView.onFocusFailed();
        }
    }
}
