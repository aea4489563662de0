/*
 * Click handler for the mention-news screen's back button; a click only finishes the activity it
 * was built with.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;

/**
 *  关闭按钮回调
 */
class MentionNewsCloseListener implements View.OnClickListener{
	final MentionNewsActivity activity;

	MentionNewsCloseListener (MentionNewsActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
