/*
 * Back-button handler for the my-letters screen that only finishes that activity.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;

/**
 * 我的私信，关闭按钮回调
 */
class MineCloseListener implements View.OnClickListener{
	final MineActivity activity;

	MineCloseListener (MineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
