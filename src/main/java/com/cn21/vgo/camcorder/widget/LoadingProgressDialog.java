/*
 * Shows a square loading dialog whose side comes from a dimension resource. It is placed at the
 * top center by default, and callers can shift or re-anchor it.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.cn21.vgoshixin.R;

public class LoadingProgressDialog extends Dialog {

	private int size;

	public LoadingProgressDialog(Context context) {
		super(context, R.style.video_progress_dialog);
		size = context.getResources().getDimensionPixelSize(R.dimen.preview_effects_progress_dialog_size);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress_loading);

		// onCreate runs on the first show and overwrites gravity with TOP|CENTER_HORIZONTAL, so a
		// setGravity call made before then is lost.
		final WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		attr.width = size;
		attr.height = size;

		getWindow().setAttributes(attr);
	}

	public int getSize() {
		return size;
	}

	/**
	 * The y offset is measured from the edge chosen by the current gravity.
	 */
	public void setWindowY(int y) {
		final WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.y = y;
		getWindow().setAttributes(attr);
	}
	
	public void setGravity(int gravity) {
		final WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.gravity = gravity;
		getWindow().setAttributes(attr);
	}

}
