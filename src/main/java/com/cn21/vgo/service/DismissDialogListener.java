/*
 * Dialog button listener whose click simply dismisses the dialog, whichever button was pressed.
 */
package com.cn21.vgo.service;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {


    DismissDialogListener(CheckVersionService service) {
        this.service = service;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final CheckVersionService service;
}
