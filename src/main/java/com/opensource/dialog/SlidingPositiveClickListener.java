package com.opensource.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确认按钮监听
 */
class SlidingPositiveClickListener implements View.OnClickListener {

	final SlidingDialog dialog;

	SlidingPositiveClickListener(SlidingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.positiveButton.getVisibility() == View.VISIBLE && dialog.positiveListener != null) {
			dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		// dismiss() closes the dialog without firing the OnCancelListener for the positive
		// button.
		dialog.dismiss();
	}

}
