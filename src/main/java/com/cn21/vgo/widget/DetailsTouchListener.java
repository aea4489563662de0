/*
 * Dismisses a DetailsPopupWindow when a finger lifts above its button container, storing the
 * container's top and the touch y in the popup's fields on every event.
 */
package com.cn21.vgo.widget;

import android.view.MotionEvent;
import android.view.View;

import com.cn21.vgoshixin.R;

class DetailsTouchListener implements View.OnTouchListener {
	final DetailsPopupWindow popup;

	DetailsTouchListener(DetailsPopupWindow detailsPopupWindow) {
		this.popup = detailsPopupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		popup.contentTop = popup.contentView.findViewById(R.id.details_view).getTop();
		popup.touchY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP && popup.touchY < popup.contentTop) {
			popup.dismiss();
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
