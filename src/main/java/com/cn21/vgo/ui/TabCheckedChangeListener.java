/*
 * Switches the main screen's body fragment when a bottom tab becomes checked. Each of the four tab
 * ids shows a toast naming its page and asks bodySwitcher for the matching fragment class with
 * null arguments.
 */
package com.cn21.vgo.ui;

import android.widget.CompoundButton;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.fragment.DiscoveryFragment;
import com.cn21.vgo.ui.fragment.EventWebFragment;
import com.cn21.vgo.ui.fragment.HomeFragment;
import com.cn21.vgo.ui.fragment.UserFragment;
import com.cn21.vgoshixin.R;

class TabCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    TabCheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so each tab change acts once, on the button that became
        // checked.
        if (isChecked) {
            // Ids other than the four tabs fall through the switch with no effect.
            switch (buttonView.getId()) {
                case R.id.rbtn_main_home:
                    VGOApplication.showToast(activity, R.string.stid_main_page);
                    activity.bodySwitcher.switchFragment(HomeFragment.class, null);
                    break;
                case R.id.rbtn_main_event:
                    VGOApplication.showToast(activity, R.string.stid_event_page);
                    activity.bodySwitcher.switchFragment(EventWebFragment.class, null);
                    break;
                case R.id.rbtn_main_discovery:
                    VGOApplication.showToast(activity, R.string.stid_discovery_page);
                    activity.bodySwitcher.switchFragment(DiscoveryFragment.class, null);
                    break;
                case R.id.rbtn_main_user:
                    VGOApplication.showToast(activity, R.string.stid_me);
                    activity.bodySwitcher.switchFragment(UserFragment.class, null);
                    break;
            }
        }
    }
}
