/*
 * Dialog button listener that dismisses the dialog first and then asks the details activity to
 * delete its video.
 */
package com.cn21.vgo.ui.home;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final DetailsActivity activity;
	ConfirmDialogListener(DetailsActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.deleteVideo();
	}		
}
