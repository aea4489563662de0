package com.cn21.vgo.ui.user;

import android.view.View;

/**
 * Back action that only finishes the contact activity.
 */
class BackClickListener implements android.view.View.OnClickListener {
    
    private final ContactActivity contactActivity;

    BackClickListener(ContactActivity activity) {
        contactActivity = activity;
    }

    @Override
    public void onClick(View v) {
        contactActivity.finish();
    }
}
