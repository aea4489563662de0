/*
 * Cancels the pending JavaScript dialog result when the dialog is cancelled, so the page's alert
 * or confirm call gets an answer. A null result is skipped.
 */
package com.cn21.vgo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnCancelListener {
    final EventsActivity activity;
    final JsResult result;

    JsCancelListener(EventsActivity activity, JsResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (result != null) {
            result.cancel();
        }
    }
}
