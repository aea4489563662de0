package com.cn21.vgo.ui.home;

import android.text.TextUtils;
import android.view.View;

class ReplyModeListener implements View.OnClickListener {
	final DetailsActivity activity;
	ReplyModeListener(DetailsActivity a) {
		activity = a;
	}
	
	/**
	 * The popup closes for every choice. Id 0 means forward (inputMode 1, relay) and id 1 means
	 * comment (inputMode 2, review). Without a token, login opens and actionType keeps its old
	 * value.
	 */
	@Override
	public void onClick(View v) {
		activity.menuPopup.dismiss();
		switch (v.getId()) {
		case 0:
			activity.inputMode = 1;
			activity.sendButton.setText("转发");
			if (TextUtils.isEmpty(activity.prefs.getString("accessToken", ""))) {
				activity.goLogin();
			} else {
				activity.inputEdit.setHint("转发VGO..");
				activity.showInput(500);
				activity.actionType = "relay";
			}
			break;
		case 1:
			activity.inputMode = 2;
			activity.sendButton.setText("评论");
			if (TextUtils.isEmpty(activity.prefs.getString("accessToken", ""))) {
				activity.goLogin();				
			} else {
				activity.inputEdit.setHint("评论VGO..");
				activity.showInput(500);
				activity.actionType = "review";
			}
			break;
		}
	}			
}
