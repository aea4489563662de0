/*
 * Handles a pick in a feedback choice dialog: the dialog is dismissed first, then the chosen index
 * goes to FeedbackActivity.onTypeSelected.
 */
package com.cn21.vgo.ui.user;

import android.content.DialogInterface;

class FeedbackChoiceListener implements android.content.DialogInterface.OnClickListener {
    
    private final FeedbackActivity feedbackActivity;

    FeedbackChoiceListener(FeedbackActivity activity) {
        feedbackActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        feedbackActivity.onTypeSelected(which);
    }
}
