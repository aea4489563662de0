/*
 * Reports a feedback submission result that FeedbackSubmitTask posts. The handler closes the
 * progress dialog and shows a success or failure toast.
 */
package com.cn21.vgo.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

class FeedbackResultHandler extends Handler {
    
    private final FeedbackActivity feedbackActivity;

    FeedbackResultHandler(FeedbackActivity activity) {
        feedbackActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // -12 is the code FeedbackSubmitTask posts, with the result string as obj; any other
            // code is ignored.
            case -12:
                feedbackActivity.progressDialog9.dismiss();
                String result = (String) msg.obj;
                // A null or empty result counts as a failure and is not logged.
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(feedbackActivity, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Logger.warn(feedbackActivity.tag, "feedback result : " + result);
                    // Only the exact string "success" shows the success toast; for example,
                    // "Success" or "ok" shows the failure toast.
                    if ("success".equals(result))
                        Toast.makeText(feedbackActivity, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(feedbackActivity, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
