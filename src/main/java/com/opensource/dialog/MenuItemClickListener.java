/*
 * Forwards a tap on a list row to the menu's item listener as (dialog, position), does nothing
 * when no listener is set, and leaves the dialog open.
 */
package com.opensource.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击监听
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final MenuDialog menuDialog;

	MenuItemClickListener(MenuDialog menuDialog) {
		this.menuDialog = menuDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (menuDialog.itemListener != null) {
			menuDialog.itemListener.onClick(menuDialog, position);
		}
	}

}
