/*
 * Back-button handler for the system-message screen; a click only finishes that activity.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;

class SystemNewsCloseListener implements View.OnClickListener{
	final SystemNewsActivity activity;

	SystemNewsCloseListener (SystemNewsActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
