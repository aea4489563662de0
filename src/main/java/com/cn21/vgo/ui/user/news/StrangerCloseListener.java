/*
 * Back-button handler for the stranger-letter screen; a click only finishes that activity.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;

/**
 * 陌生人私信，关闭按钮回调
 */
class StrangerCloseListener implements View.OnClickListener{
	final StrangerActivity activity;

	StrangerCloseListener (StrangerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
