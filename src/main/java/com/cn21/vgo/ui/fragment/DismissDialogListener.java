/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package com.cn21.vgo.ui.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final UserFragment fragment;

    DismissDialogListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
