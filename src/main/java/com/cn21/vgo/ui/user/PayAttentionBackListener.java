/*
 * Finishes PayAttentionActivity when the back control is clicked, which closes the screen that
 * lists followed users.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

class PayAttentionBackListener implements android.view.View.OnClickListener {
    
    private final PayAttentionActivity payAttentionActivity;

    PayAttentionBackListener(PayAttentionActivity activity) {
        payAttentionActivity = activity;
    }

    @Override
    public void onClick(View v) {
        payAttentionActivity.finish();
    }
}
