/*
 * Forwards a tap on the floating toast's body to the toast's ToastActionListener, and does nothing
 * when none was given.
 */
package com.cn21.vgo.widget;

import android.view.View;

class ToastBodyClickListener implements View.OnClickListener {
	final FloatToast toast;

	ToastBodyClickListener(FloatToast floatToast) {
		this.toast = floatToast;
	}

	@Override
	public void onClick(View view) {
		if(toast.listener != null)
			toast.listener.onAction();
	}

}
