/*
 * For a view with id 0, closes the details menu popup and then calls the activity's doBuy.
 */
package com.cn21.vgo.ui.home;

import android.view.View;

class PopupActionListener implements View.OnClickListener {
	final DetailsActivity activity;
	PopupActionListener(DetailsActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			activity.menuPopup.dismiss();
			activity.doBuy();
			break;
		}
	}	
}
