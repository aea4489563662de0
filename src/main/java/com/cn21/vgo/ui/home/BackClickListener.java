/*
 * Back-button listener that just finishes the BindingActivity it was built with, used as the title
 * bar's left action.
 */
package com.cn21.vgo.ui.home;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BindingActivity activity;
	BackClickListener(BindingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}			
}
