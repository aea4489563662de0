/*
 * Applies a contact type chosen in a dialog: the dialog is dismissed, contactTypes[which] is shown
 * in contactTypeView, and the address field's hint is changed to match.
 */
package com.cn21.vgo.ui.user;

import android.content.DialogInterface;

import com.cn21.vgoshixin.R;

class FeedbackContactTypeListener implements android.content.DialogInterface.OnClickListener {
    
    private final FeedbackActivity feedbackActivity;

    FeedbackContactTypeListener(FeedbackActivity activity) {
        feedbackActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        feedbackActivity.contactTypeView.setText(feedbackActivity.contactTypes[which]);
        // Index 0 gets the phone hint, and every other index gets the email hint.
        feedbackActivity.addressEdit.setHint(which == 0 ? R.string.feedback_address_phone_hint : R.string.feedback_address_email_hint);
    }
}
