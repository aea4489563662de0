/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.cn21.vgo.ui.home;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final DetailsActivity activity;
	DismissDialogListener(DetailsActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();				
	}		
}
