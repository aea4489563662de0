/*
 * Finishes the held SendLetterActivity on click; the letter screen puts it on its title bar's left
 * button.
 */
package com.cn21.vgo.ui.found;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final SendLetterActivity activity;

    FinishOnClickListener(SendLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
