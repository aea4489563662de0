/*
 * Handler that, on message 0, shows the details activity's list view and hides its progress bar;
 * other codes are ignored.
 */
package com.cn21.vgo.ui.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ContentShowHandler extends Handler {
	final DetailsActivity activity;
	ContentShowHandler(DetailsActivity a) {
		activity = a;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			activity.listView.setVisibility(View.VISIBLE);
	    	activity.progressBar.setVisibility(View.GONE);
			break;
		}
	}
}
