/*
 * Back-button handler for the rewards-news screen; a click only finishes that activity.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;

class RewardsNewsCloseListener implements View.OnClickListener{
	final RewardsNewsActivity activity;

	RewardsNewsCloseListener (RewardsNewsActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
