/*
 * Drives the policy screen's loading dialog from messages. Code -1 shows it, -2 hides it, and -3
 * hides it and may show an error toast.
 */
package com.cn21.vgo.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class ReadPolicyHandler extends Handler {
    final ReadPolicyActivity activity;

    ReadPolicyHandler(ReadPolicyActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // Once the activity is finishing, all messages are ignored, so the dialog is not shown on
        // a closing window.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case -1:
                activity.loadingDialog.show();
                break;
            case -2:
                // The isShowing check makes a repeated hide harmless.
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case -3:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // The error text comes as the message object, and null or empty text gives no
                // toast.
                String errmsg = (String) msg.obj;
                if (!TextUtils.isEmpty(errmsg)) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
