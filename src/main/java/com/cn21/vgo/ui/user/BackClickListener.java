package com.cn21.vgo.ui.user;

import android.app.Activity;
import android.view.View;

/**
 * Back action that only finishes the activity (contacts, settings).
 */
class BackClickListener implements android.view.View.OnClickListener {
    
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
