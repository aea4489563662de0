package com.cn21.vgo.ui.user;

import android.view.View;

/**
 * Back action that only finishes the settings activity.
 */
class TitlebarLeftListener implements android.view.View.OnClickListener {
    
    private final PersonalSettingsActivity settingsActivity;

    TitlebarLeftListener(PersonalSettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.finish();
    }
}
