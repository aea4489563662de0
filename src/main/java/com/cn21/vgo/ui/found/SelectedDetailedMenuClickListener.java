/*
 * Handles the detail screen's more-menu. Item 0 shows the recommend toast; item 1 shows the report
 * toast, then dismisses the menu and calls reportUser.
 */
package com.cn21.vgo.ui.found;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgoshixin.R;

class SelectedDetailedMenuClickListener implements android.view.View.OnClickListener {

    final SelectedDetailedActivity activity;

    SelectedDetailedMenuClickListener(SelectedDetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cases match view ids 0 and 1, so the menu items must carry those ids; any other id
        // does nothing.
        switch (v.getId()) {
            case 0:  // 推荐
                VGOApplication.showToast(activity, R.string.stid_recommend_other_user);
                final String token = activity.prefs.getString("accessToken", "");
                // Both branches dismiss the menu. A stored access token opens the request helper
                // popup at the bottom centre of select_main; an empty token goes to reportUser
                // instead.
                if (!TextUtils.isEmpty(token)) {
                    activity.moreMenu.dismiss();
                    activity.requestHelper.showAtLocation((View) activity.findViewById(R.id.select_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    activity.moreMenu.dismiss();
                    activity.reportUser();
                }
                break;
            case 1:  // 举报
                VGOApplication.showToast(activity, R.string.stid_report_other_user);
                activity.moreMenu.dismiss();
                activity.reportUser();
                break;
        }
    }
}
