/*
 * Closes the dialog whose button was pressed, whatever the button index, and takes no other
 * action.
 */
package com.cn21.vgo.ui;

import android.content.DialogInterface;

class UpgradeDismissListener implements DialogInterface.OnClickListener {
    final AppUgradeTipsActivity activity;

    UpgradeDismissListener(AppUgradeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
