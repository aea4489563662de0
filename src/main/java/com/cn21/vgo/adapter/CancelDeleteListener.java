/*
 * Negative-button handler for the delete-video confirmation dialog: it only dismisses the dialog,
 * so no delete request is sent.
 */
package com.cn21.vgo.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

        final VideoCardClickListener parent;

        CancelDeleteListener(VideoCardClickListener parent) {
            this.parent = parent;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
