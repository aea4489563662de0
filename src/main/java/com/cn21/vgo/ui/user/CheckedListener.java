package com.cn21.vgo.ui.user;

import android.widget.CompoundButton;

import com.cn21.vgoshixin.R;

/**
 * Sends the push settings when one of the four notification toggles changes; the toggle's id
 * picks which flag takes the new value.
 */
class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    private final PersonalSettingsActivity settingsActivity;

    CheckedListener(PersonalSettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.tobbtn_personal_settings_review:
            settingsActivity.sendSettingsWithReview(isChecked);
            break;
        case R.id.tobbtn_personal_settings_forward:
            settingsActivity.sendSettingsWithTransmit(isChecked);
            break;
        case R.id.tobbtn_personal_settings_selected:
            settingsActivity.sendSettingsWithRecommend(isChecked);
            break;
        case R.id.tobbtn_personal_settings_rewards:
            settingsActivity.sendSettingsWithAward(isChecked);
            break;
        default:
            break;
        }
    }
}
