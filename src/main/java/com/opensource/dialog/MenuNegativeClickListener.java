/*
 * Passes a cancel-button click to the menu's negative listener as BUTTON_NEGATIVE, only while the
 * button is visible and a listener is set, and does not close the dialog.
 */
package com.opensource.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮监听
 */
class MenuNegativeClickListener implements View.OnClickListener {

	final MenuDialog menuDialog;

	MenuNegativeClickListener(MenuDialog menuDialog) {
		this.menuDialog = menuDialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getVisibility() == View.VISIBLE && menuDialog.negativeListener != null) {
			menuDialog.negativeListener.onClick(menuDialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}

}
