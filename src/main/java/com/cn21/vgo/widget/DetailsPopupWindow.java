/*
 * Builds a full-width popup with a reminder line, an operation line, a cancel button and a
 * container that callers fill with generated buttons. Every add method clears the container first,
 * so each call replaces the earlier buttons. Each method gives its buttons ids 0 to n-1, so one
 * shared listener can tell them apart with getId. DetailsTouchListener uses contentView,
 * contentTop and touchY to dismiss the popup when a release lands above the container.
 */
package com.cn21.vgo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

public class DetailsPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater = null;
	private Button cancelButton;
	private LinearLayout detailsView;
	private TextView remindText;
	private TextView operationText;
	/**
	 * Package-visible so DetailsTouchListener can find the button container inside it.
	 */
	View contentView;
	/**
	 * DetailsTouchListener writes this and touchY on every touch: the container's top and the
	 * touch's y.
	 */
	int contentTop;
	int touchY;

	private View.OnClickListener clickListener;

	public DetailsPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * clickListener must be stored before initView, because initView picks the cancel button's
	 * handler from it.
	 */
	public DetailsPopupWindow(Context context, View.OnClickListener clickListener) {
		super(context);
		this.context = context;
		this.clickListener = clickListener;
		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.item_details_dialog, null);
		remindText = (TextView) contentView
				.findViewById(R.id.tv_item_dialoh_remind);
		operationText = (TextView) contentView
				.findViewById(R.id.tv_item_dialoh_operation);
		cancelButton = (Button) contentView
				.findViewById(R.id.bt_item_dialog_cancel);
		detailsView = (LinearLayout) contentView
				.findViewById(R.id.details_view);
		// With the one-argument constructor clickListener is still null here, so this popup's
		// onClick handles cancel by dismissing.
		if (clickListener == null)
			cancelButton.setOnClickListener(this);
		else
			cancelButton.setOnClickListener(clickListener);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(null);
		setFocusable(true);
		setAnimationStyle(R.style.DetailsPopAnimation);
		// Touches that no child consumes reach this listener, which dismisses the popup on a
		// release above the button container.
		contentView.setOnTouchListener(new DetailsTouchListener(this));
	}

	/**
	 * 设置dialog的提示 文本
	 * 
	 * @param isVisible
	 *            visibility
	 * @param remindString
	 *            string
	 */
	public void setRemindText(boolean isVisible, String remindString) {
		// GONE removes the line's space from the layout; the text is set whatever the visibility.
		if (isVisible)
			remindText.setVisibility(View.VISIBLE);
		else
			remindText.setVisibility(View.GONE);
		remindText.setText(remindString);
	}

	/**
	 * 设置操作提示 文本
	 * 
	 * @param isVisible
	 *            visibility
	 * @param operationString
	 *            string
	 */
	public void setOperationText(boolean isVisible, String operationString) {
		// INVISIBLE keeps the line's height, so hiding the operation hint does not shift the
		// layout, unlike setRemindText, which uses GONE.
		if (isVisible)
			operationText.setVisibility(View.VISIBLE);
		else
			operationText.setVisibility(View.INVISIBLE);
		operationText.setText(operationString);
	}

	/**
	 * 动态增加选择按钮
	 * 
	 * @param buttonContents
	 *            按钮显示内容
	 * @param clickListener
	 *            按钮的回调
	 */
	@SuppressLint("InlinedApi")
	public void addButtons(String[] buttonContents,
			View.OnClickListener clickListener) {
		detailsView.removeAllViews();
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so each button gets a 25-pixel top gap; every button added in
		// the loop shares this one params object.
		buttonLayoutParams.setMargins(0, 25, 0, 0);
		for (int i = 0; i < buttonContents.length; i++) {
			Button button = new Button(context);
			button.setBackgroundResource(R.drawable.selector_bg_button_red);
			// The id equals the array index, so a listener can switch on v.getId(): tapping the
			// second string gives id 1.
			button.setId(i);
			button.setText(buttonContents[i]);
			// With no unit given, setTextSize treats 20 as scaled pixels (sp).
			button.setTextSize(20);
			button.setOnClickListener(clickListener);
			button.setTextColor(context.getResources().getColor(R.color.white));
			detailsView.addView(button, buttonLayoutParams);
		}
	}

	@SuppressLint("InlinedApi")
	public void addButtonsWithBackground(String[] buttonContents,
			View.OnClickListener clickListener, int drawableId) {
		detailsView.removeAllViews();
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(0, 25, 0, 0);
		for (int i = 0; i < buttonContents.length; i++) {
			Button button = new Button(context);
			// Identical to addButtons except that drawableId, a drawable resource id, replaces the
			// red selector background.
			button.setBackgroundResource(drawableId);
			button.setId(i);
			button.setText(buttonContents[i]);
			button.setTextSize(20);
			button.setOnClickListener(clickListener);
			button.setTextColor(context.getResources().getColor(R.color.white));
			detailsView.addView(button, buttonLayoutParams);
		}
	}

	/**
	 * 动态增加选择按钮
	 * 
	 * @param buttonContents
	 *            按钮显示内容
	 * @param clickListener
	 *            按钮的回调
	 * @param buttonTags
	 *            按钮的标记
	 */
	@SuppressLint("InlinedApi")
	public void addButtonsWithTags(String[] buttonContents,
			View.OnClickListener clickListener, Object[] buttonTags) {
		detailsView.removeAllViews();
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(0, 25, 0, 0);
		for (int i = 0; i < buttonContents.length; i++) {
			Button button = new Button(context);
			button.setBackgroundResource(R.drawable.selector_bg_button_red);
			button.setId(i);
			button.setText(buttonContents[i]);
			button.setTextSize(20);
			button.setOnClickListener(clickListener);
			button.setTextColor(context.getResources().getColor(R.color.white));
			// buttonTags needs at least as many entries as buttonContents, or this index throws
			// ArrayIndexOutOfBoundsException; the listener can read each button's tag through
			// getTag.
			button.setTag(buttonTags[i]);
			detailsView.addView(button, buttonLayoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the cancel button reaches here, and only when no listener was given to the
		// constructor.
		case R.id.bt_item_dialog_cancel:
			this.dismiss();
			break;
		}
	}

}
