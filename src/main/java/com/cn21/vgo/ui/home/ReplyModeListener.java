package com.cn21.vgo.ui.home;

import android.text.TextUtils;
import android.view.View;

class ReplyModeListener implements View.OnClickListener {
	final DetailsActivity activity;
	ReplyModeListener(DetailsActivity a) {
		activity = a;
	}
	
	/**
	 * The popup closes for every choice. Id 0 means forward (replyMode 1, relay) and id 1 means
	 * comment (replyMode 2, review). Without a token, login opens and replyType keeps its old
	 * value.
	 */
	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		switch (v.getId()) {
		case 0:
			activity.replyMode = 1;
			activity.sendButton.setText("转发");
			if (TextUtils.isEmpty(activity.prefs.getString("accessToken", ""))) {
				activity.goLogin();
			} else {
				activity.inputField.setHint("转发VGO..");
				activity.showInput(500);
				activity.replyType = "relay";
			}
			break;
		case 1:
			activity.replyMode = 2;
			activity.sendButton.setText("评论");
			if (TextUtils.isEmpty(activity.prefs.getString("accessToken", ""))) {
				activity.goLogin();				
			} else {
				activity.inputField.setHint("评论VGO..");
				activity.showInput(500);
				activity.replyType = "review";
			}
			break;
		}
	}			
}
