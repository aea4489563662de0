/*
 * Shows export progress in a full-width dialog pinned to the top of the window. setProgress keeps
 * a circular bar and a percentage label in step. getDialogHeight and setWindowY let callers place
 * the dialog vertically. The views are looked up in onCreate, so setProgress works only after the
 * dialog has been created.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import com.cn21.vgo.widget.CircleProgressBar;

import com.cn21.vgoshixin.R;

public class ExportProgressDialog extends Dialog {

	private CircleProgressBar progressBar;
	private TextView progressText;
	private int dialogHeight;
	
	private int progress ;

	public ExportProgressDialog(Context context) {
		super(context, R.style.export_video_progress_dialog);
		// The height is read once here and applied to the window in onCreate.
		dialogHeight = context.getResources()
				.getDimensionPixelSize(R.dimen.export_video_dialog_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_export_video);

		progressBar = (CircleProgressBar) findViewById(R.id.export_video_progress);
		progressText = (TextView) findViewById(R.id.export_video_progress_text);
		
		getWindow().setGravity(Gravity.TOP);

		final WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		attr.height = dialogHeight;

		getWindow().setAttributes(attr);
	}
	
	/**
	 * progressBar and progressText are null until onCreate has run, so calling this earlier
	 * throws.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		progressBar.setProgress(progress);
		progressText.setText("转码中 " + progress + "%");
	}
	
	public int getProgress() {
		return progress;
	}

	public int getDialogHeight() {
		return dialogHeight;
	}
	
	/**
	 * y is an offset from the top edge, because onCreate sets TOP gravity.
	 */
	public void setWindowY(int y) {
		final WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.y = y;
		getWindow().setAttributes(attr);
	}

}
