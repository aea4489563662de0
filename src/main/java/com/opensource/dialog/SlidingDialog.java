/*
 * Builds a bottom-sliding dialog that wraps the caller's content in a fixed frame with optional
 * positive and negative buttons. The constructor installs the frame through super.setContentView.
 * The overridden setContentView methods then add the caller's views into the inner content layout
 * instead of replacing the frame. Button clicks go to SlidingPositiveClickListener and
 * SlidingNegativeClickListener, which read the button and listener fields kept here.
 */
package com.opensource.dialog;

import com.cn21.vgoshixin.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部滑动对话框
 *
 */
public class SlidingDialog extends Dialog {

	// 内容视图
	private LinearLayout contentLayout;
	// 确认按钮
	Button positiveButton;
	// 取消按钮
	Button negativeButton;
	// 分割线
	private View divider;

	// 确认按钮监听
	DialogInterface.OnClickListener positiveListener;
	// 取消按钮监听
	DialogInterface.OnClickListener negativeListener;

	/**
	 * Cancelable and the cancel listener are applied after the theme constructor has built the
	 * views.
	 */
	public SlidingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		this(context, R.style.SlidingDialogTheme);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	public SlidingDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	public SlidingDialog(Context context) {
		this(context, R.style.SlidingDialogTheme);
	}

	/**
	 * 添加SlidingDialog布局
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated into contentLayout, so repeated calls add more content rather
		// than replacing what is already there.
		View.inflate(this.getContext(), layoutResID, contentLayout);
	}

	/**
	 * 添加View
	 */
	@Override
	public void setContentView(View view) {
		// These overrides need contentLayout, which exists only after initViews has run in the
		// constructor.
		contentLayout.addView(view);
	}

	/**
	 * 添加View
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentLayout.addView(view, params);
	}

	/**
	 * 确认按钮监听
	 * @param textId
	 * @param listener
	 * @return
	 */
	public SlidingDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		positiveListener = listener;
		// Each button setter also shows the shared divider. The click listeners call the stored
		// listener only while the button is visible.
		positiveButton.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		positiveButton.setText(textId);
		return this;
	}

	/**
	 * 确认按钮监听
	 * @param text
	 * @param listener
	 * @return
	 */
	public SlidingDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveListener = listener;
		positiveButton.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		return this;
	}

	/**
	 * 取消按钮监听
	 * @param textId
	 * @param listener
	 * @return
	 */
	public SlidingDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		negativeButton.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		negativeButton.setText(textId);
		return this;
	}

	/**
	 * 取消按钮监听
	 * @param text
	 * @param listener
	 * @return
	 */
	public SlidingDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		negativeButton.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		return this;
	}

	/**
	 * 初始化View
	 * @param context
	 */
	private void initViews(Context context) {
		// super is required here because the overridden setContentView would add to contentLayout,
		// which is still null at this point.
		super.setContentView(R.layout.layout_sliding_dilaog);

		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.SlidingDialogAnimation);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(wl);

		contentLayout = (LinearLayout) findViewById(R.id.ll_slidingdialog_content);
		positiveButton = (Button) findViewById(R.id.btn_slidingdialog_positive);
		negativeButton = (Button) findViewById(R.id.btn_slidingdialog_negative);
		divider = findViewById(R.id.view_slidingdialog_divider);

		// The listeners hold this dialog and read its button and listener fields on each click, so
		// the setters may run after this point.
		positiveButton.setOnClickListener(new SlidingPositiveClickListener(this));
		negativeButton.setOnClickListener(new SlidingNegativeClickListener(this));
	}
}
