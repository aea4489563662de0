/*
 * Dismisses a ChooseIconPopupWindow when a touch is released at a y smaller than its button
 * layout's top. The event is never consumed.
 */
package com.cn21.vgo.widget;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
	final ChooseIconPopupWindow popup;

	OutsideTouchListener(ChooseIconPopupWindow chooseIconPopupWindow) {
		this.popup = chooseIconPopupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 if(event.getAction() == MotionEvent.ACTION_UP 
                 && popup.buttonLayout.getTop() > (int) event.getY()) {
             popup.dismiss();
         }
         return false;
	}
}
