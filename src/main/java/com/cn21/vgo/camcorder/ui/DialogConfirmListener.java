/*
 * Forwards a dialog button click to the recorder activity's confirm handling, ignoring which
 * button index was pressed.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final RecorderActivity activity;

    DialogConfirmListener(RecorderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogConfirmed();
    }
}
