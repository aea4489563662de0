/*
 * Shows a dialog with no title bar, half the screen wide, holding a caller-supplied message. The
 * yes button runs the caller's listener, and the no button closes the dialog. Only the
 * three-argument constructor sets the message, the listener, the width and the no-title feature.
 */
package com.cn21.vgo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgoshixin.R;

public class DraftBoxDialog extends Dialog implements View.OnClickListener {
	private TextView messageText;
	private Button yesButton;
	private Button noButton;
	private View.OnClickListener yesListener;
	private String message;
	private int dialogWidth;
	
	public DraftBoxDialog(Context context) {
		super(context);
	}

	public DraftBoxDialog(Context context, View.OnClickListener yesListener, String message) {
		this(context);
		this.yesListener = yesListener;
		this.message = message;
		// Window features must be requested before content is set, which happens later in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A 720-pixel-wide screen gives a width of 360.
		dialogWidth = DeviceUtils.getScreenWidth(context)/2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_draft_box_dialog);
		messageText = (TextView) findViewById(R.id.tv_draft_box_message);
		noButton = (Button) findViewById(R.id.btn_draft_boc_no);
		yesButton = (Button) findViewById(R.id.btn_draft_boc_yes);
		messageText.setText(message);
		noButton.setOnClickListener(this);
		// The yes button does not dismiss here, so closing after yes is left to yesListener.
		yesButton.setOnClickListener(yesListener);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = dialogWidth;
		this.getWindow().setAttributes(wl);
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
	
}
