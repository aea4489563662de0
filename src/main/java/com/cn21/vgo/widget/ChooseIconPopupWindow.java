/*
 * Shows a full-width popup with camera, gallery and cancel buttons. The first two buttons call
 * listeners supplied by the caller, and cancel dismisses the popup. The constructor stores both
 * listeners before initContent wires the clicks. OutsideTouchListener reads the package-visible
 * buttonLayout field to dismiss the popup when a release lands above the buttons.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn21.vgoshixin.R;

public class ChooseIconPopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Package-visible so OutsideTouchListener can compare a touch's y with its top; it is set only
	 * after the content view is inflated.
	 */
	LinearLayout buttonLayout;
	private View.OnTouchListener touchListener = new OutsideTouchListener(this);
	/**
	 * Takes no arguments, so the chosen source is known only by which of the two listener
	 * instances fires.
	 */
	public interface ChooseIconListener {
		void onSelect();
	}
	private ChooseIconListener cameraListener;
	private ChooseIconListener galleryListener;

	public ChooseIconPopupWindow(Context context, ChooseIconListener cameraListener, ChooseIconListener galleryListener) {
		super(context);
		this.cameraListener = cameraListener;
		this.galleryListener = galleryListener;
		initContent(context);
	}

	private void initContent(Context context) {
		View content = View.inflate(context, R.layout.dialog_choose_user_icon, null);
		content.findViewById(R.id.btn_capture_icon_by_gallery).setOnClickListener(this);
		content.findViewById(R.id.btn_capture_icon_by_camera).setOnClickListener(this);
		content.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		setContentView(content);
		buttonLayout = (LinearLayout) content.findViewById(R.id.btn_layout);
		buttonLayout.setOnTouchListener(touchListener);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setAnimationStyle(R.style.DetailsPopAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Either listener may be null, and then its button does nothing; neither branch dismisses
		// the popup, which leaves closing after a choice to the listener.
		case R.id.btn_capture_icon_by_camera:
			if(cameraListener != null)
				cameraListener.onSelect();
			break;
		case R.id.btn_capture_icon_by_gallery:
			if(galleryListener != null)
				galleryListener.onSelect();
			break;
		case R.id.btn_dialog_cancel:
			this.dismiss();
			break;
		}
	}
}
