/*
 * Dismisses the dialog for whichever button is pressed, whatever its index, and takes no further
 * action.
 */
package com.cn21.vgo.ui.user;

import android.content.DialogInterface;

class InviteFriendsDialogListener implements android.content.DialogInterface.OnClickListener {
    
    private final InviteFriendsActivity inviteFriendsActivity;

    InviteFriendsDialogListener(InviteFriendsActivity activity) {
        inviteFriendsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
