/*
 * LinearLayout that reports keyboard visibility by watching its own bottom edge across layouts,
 * keeping the tallest bottom seen as the keyboard-hidden height. It reports STATE_INIT on the
 * first layout, STATE_SHOWN whenever the bottom is below that height, and STATE_HIDDEN when the
 * bottom returns to it after being shown. All reports go to the single listener, and events that
 * occur before a listener is set are not delivered.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义LinearLayout,用于监听键盘的弹出和关闭。
 * 
 * 
 */
public class MonitorVirtualLinearLayout extends LinearLayout {

	private boolean initialized = false;
	private boolean keyboardShown = false;
	private int maxHeight;
	private OnKeyboardStateChangedListener listener;

	public MonitorVirtualLinearLayout(Context context) {
		super(context);
	}

	public MonitorVirtualLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MonitorVirtualLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!initialized) {
			initialized = true;
			// The first layout's bottom is taken as the full height. If the view is first laid out
			// while the keyboard is up, the later full-height layout only raises maxHeight, and no
			// show or hide is reported for that first state.
			maxHeight = bottom;
			if (listener != null) {
				listener.onKeyboardStateChanged(STATE_INIT);
			}
		} else {
			maxHeight = maxHeight >= bottom ? maxHeight : bottom;
		}

		if (initialized && maxHeight > bottom) {
			keyboardShown = true;
			if (listener != null) {
				listener.onKeyboardStateChanged(STATE_SHOWN);
			}
		}
		// Example: bottoms of 1000, 600 and 1000 report INIT, SHOWN and then HIDDEN, and a further
		// 1000 reports nothing.
		if (initialized && keyboardShown && maxHeight == bottom) {
			keyboardShown = false;
			if (listener != null) {
				listener.onKeyboardStateChanged(STATE_HIDDEN);
			}
		}
	}

	/**
	 * 键盘显示隐藏监听器
	 * 
	 * 
	 */
	public interface OnKeyboardStateChangedListener {
		/**
		 * 布局初次完成时传递的参数为 STATE_INIT，键盘显示或隐藏改变时传递的参数为 STATE_SHOWN 或 STATE_HIDDEN
		 * 
		 * @param state
		 */
		void onKeyboardStateChanged(final int state);

	}

	/**
	 * 当前键盘状态：未改变过
	 */
	public static final byte STATE_INIT = -1;
	/**
	 * 当前键盘状态：已隐藏
	 */
	public static final byte STATE_HIDDEN = -2;
	/**
	 * 当前键盘状态：已显示
	 */
	public static final byte STATE_SHOWN = -3;
}
