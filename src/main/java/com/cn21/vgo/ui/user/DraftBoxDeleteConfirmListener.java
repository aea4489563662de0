/*
 * Confirms draft deletion by first dismissing the dialog held in loadingDialog and then calling
 * deleteDrafts on the activity reached through the creating action listener.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

class DraftBoxDeleteConfirmListener implements android.view.View.OnClickListener {
    
    private final DraftBoxActionListener actionListener;

    DraftBoxDeleteConfirmListener(DraftBoxActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        actionListener.draftBoxActivity.loadingDialog.dismiss();
        actionListener.draftBoxActivity.deleteDrafts();
    }
}
