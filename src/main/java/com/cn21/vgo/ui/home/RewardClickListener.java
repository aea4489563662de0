package com.cn21.vgo.ui.home;

import android.text.TextUtils;
import android.view.View;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgoshixin.R;

class RewardClickListener implements View.OnClickListener {
	final DetailsActivity activity;
	RewardClickListener(DetailsActivity a) {
		activity = a;
	}
	
	/**
	 * actionType and inputMode 3 are set before the login check, so they stay set even when the
	 * user is sent to log in. With a token, a toast is shown and doAward runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			activity.menuPopup.dismiss();
			activity.actionType = "rewards";
			activity.inputMode = 3;
			if (TextUtils.isEmpty(activity.prefs.getString("accessToken", ""))) {
				activity.goLogin();
			} else {
				VGOApplication.showToast(activity, R.string.stid_reward_video);
				activity.doAward();
			}
			break;
		
		}
	}
}
