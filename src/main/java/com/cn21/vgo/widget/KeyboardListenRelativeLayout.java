/*
 * LinearLayout that infers on-screen keyboard visibility from its own layout bottom. The first
 * layout records the bottom as the full height and reports STATE_INIT. Later layouts compare the
 * current bottom with the largest bottom seen so far: a smaller one reports STATE_SHOWN, and a
 * return to the maximum after that reports STATE_HIDDEN.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 检测键盘是否显示的布局。可以监听键盘的状态。
 *
 */
public class KeyboardListenRelativeLayout extends LinearLayout {

	private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();
	
	/**布局初始完成状态*/
	public static final byte STATE_INIT = -1;
	/**键盘隐藏状态*/
	public static final byte STATE_HIDDEN = -2;
	/**键盘显示状态*/
	public static final byte STATE_SHOWN = -3;
	
	private boolean initialized = false;
	private boolean keyboardShown = false;
	private int maxHeight;
	private OnKeyboardStateChangedListener listener;
	
	/**键盘状态监听器*/
	public interface OnKeyboardStateChangedListener {
		/**
		 * 键盘状态变化传回函数
		 * @param state 状态{{@link #STATE_HIDDEN}, {@link #STATE_INIT}, {@link #STATE_SHOWN}}
		 */
		void onKeyboardStateChanged(int state);
	}
	
	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置键盘状态监听器
	 * @param listener 监听器
	 */
	public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (!initialized) {
			initialized = true;
			maxHeight = bottom;
			if (listener != null) {
				listener.onKeyboardStateChanged(STATE_INIT);
			}
		} else {
			// maxHeight only grows, so a later, taller layout becomes the new reference for the
			// hidden state.
			maxHeight = maxHeight >= bottom ? maxHeight : bottom;
		}
		
		// This fires on every layout pass while the bottom is below the maximum, so the listener
		// can receive STATE_SHOWN several times in a row.
		if (initialized && maxHeight > bottom) {
			keyboardShown = true;
			if (listener != null) {
				listener.onKeyboardStateChanged(STATE_SHOWN);
			}
		}
		// keyboardShown gates this branch, so a relayout at full height with no keyboard shown
		// before does not report STATE_HIDDEN.
		if (initialized && keyboardShown && maxHeight == bottom) {
			keyboardShown = false;
			if (listener != null) {
				listener.onKeyboardStateChanged(STATE_HIDDEN);
			}
		}
	}
}
