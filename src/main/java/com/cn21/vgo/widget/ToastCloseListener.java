/*
 * Hides the FloatToast it was built with when clicked; FloatToast attaches it to the close
 * control.
 */
package com.cn21.vgo.widget;

import android.view.View;

class ToastCloseListener implements View.OnClickListener {
	final FloatToast toast;

	ToastCloseListener(FloatToast floatToast) {
		toast = floatToast;
	}

	@Override
	public void onClick(View view) {
		toast.hide();
	}

}
