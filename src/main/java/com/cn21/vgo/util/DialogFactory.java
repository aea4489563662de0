/*
 * Builds upgrade-prompt AlertDialogs with "later" and "upgrade now" buttons wired to the caller's
 * listeners. Neither method sets a title or message. Both use the holo dark theme from Honeycomb
 * on and the default theme before it, and both turn off dismissal by touching outside. The overlay
 * variant also sets the window type to system alert, so it can appear outside an activity.
 */
package com.cn21.vgo.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import com.cn21.vgoshixin.R;

public class DialogFactory {
	
	
	/**
	 * TargetApi silences the lint check for the two-argument Builder constructor, which the SDK
	 * check below only uses from Honeycomb on.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public static AlertDialog createUpgradeDialog(Context context, DialogInterface.OnClickListener onLaterClick, DialogInterface.OnClickListener onUpgradeClick) {
		android.app.AlertDialog.Builder builder ;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_DARK);
		} else {
		    builder = new android.app.AlertDialog.Builder(context);
		}
		builder.setNegativeButton(R.string.ugrade_later, onLaterClick);
		builder.setPositiveButton(R.string.upgrade_now, onUpgradeClick);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public static AlertDialog createUpgradeOverlayDialog(Context context, DialogInterface.OnClickListener onLaterClick, DialogInterface.OnClickListener onUpgradeClick) {
		android.app.AlertDialog.Builder builder ;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    builder = new android.app.AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_DARK);
		} else {
		    builder = new android.app.AlertDialog.Builder(context);
		}
		builder.setNegativeButton(R.string.ugrade_later, onLaterClick);
		builder.setPositiveButton(R.string.upgrade_now, onUpgradeClick);
		AlertDialog dialog = builder.create();
		// The window type has to be set before the dialog is shown, and a system-alert window
		// requires the SYSTEM_ALERT_WINDOW permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
