/*
 * Closes the draft box by finishing DraftBoxActivity when the back control is clicked.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

class DraftBoxBackListener implements android.view.View.OnClickListener {
    
    private final DraftBoxActivity draftBoxActivity;

    DraftBoxBackListener(DraftBoxActivity activity) {
        draftBoxActivity = activity;
    }

    @Override
    public void onClick(View v) {
        draftBoxActivity.finish();
    }
}
