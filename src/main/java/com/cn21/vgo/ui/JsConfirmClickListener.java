/*
 * Dismisses the dialog, then confirms the pending JavaScript dialog result so the page's call
 * returns. With a null result, only the dismiss happens.
 */
package com.cn21.vgo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final EventsActivity activity;
    final JsResult result;

    JsConfirmClickListener(EventsActivity activity, JsResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (result != null) {
            result.confirm();
        }
    }
}
