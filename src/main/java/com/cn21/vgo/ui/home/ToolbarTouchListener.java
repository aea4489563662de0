/*
 * On a first-finger down while the operation bar is hidden, shows the bar if the player is playing
 * and otherwise sets it GONE; returning true consumes every touch.
 */
package com.cn21.vgo.ui.home;

import android.view.MotionEvent;
import android.view.View;

import com.cn21.vgo.util.ViewUtils;

class ToolbarTouchListener implements View.OnTouchListener {
	final DetailsActivity activity;

	ToolbarTouchListener(DetailsActivity a) {
		activity = a;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int vis=activity.operationBar.getVisibility();
		if (action == MotionEvent.ACTION_DOWN &&vis!=View.VISIBLE) {
			if (activity.isPlayerPlaying()) {
				ViewUtils.setVisibility(activity.operationBar, View.VISIBLE);
			} else {
				ViewUtils.setVisibility(activity.operationBar, View.GONE);
			}
		}

		return true;
	}			
}
