/*
 * Menu click listener: for a view with id 0 it dismisses the details menu popup and opens
 * BindingActivity by retargeting the activity's shared resultIntent with setClass.
 */
package com.cn21.vgo.ui.home;

import android.view.View;

class BindPhoneNavListener implements View.OnClickListener {
	final DetailsActivity activity;
	BindPhoneNavListener(DetailsActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			activity.menuPopup.dismiss();
			activity.resultIntent.setClass(activity,  BindingActivity.class);
			activity.startActivity(activity.resultIntent);
			break;
		
		}
	}
}
