/*
 * A dialog button listener whose click does nothing; it holds the recorder activity but does not
 * use it.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final RecorderActivity activity;

    EmptyDialogListener(RecorderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
