/*
 * On a cancel-button click, calls the dialog's negative listener as BUTTON_NEGATIVE when the
 * button is visible and a listener is set, then cancels the dialog in every case.
 */
package com.opensource.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮监听
 */
class SlidingNegativeClickListener implements View.OnClickListener {

	final SlidingDialog dialog;

	SlidingNegativeClickListener(SlidingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.negativeButton.getVisibility() == View.VISIBLE && dialog.negativeListener != null) {
			dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		// cancel() also fires any OnCancelListener set on the dialog, unlike the positive button,
		// which uses dismiss().
		dialog.cancel();
	}

}
