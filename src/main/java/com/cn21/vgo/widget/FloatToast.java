/*
 * Shows a custom toast view as a system-alert overlay window. The gift view starts its bounce
 * animation once the entry transition has had time to play, and the window is removed after a
 * configured duration. show and hide both clear pending messages first, and the attached flag
 * tracks whether toastView is currently added. Taps on the body go through ToastBodyClickListener
 * to the caller's listener; taps on the close control go through ToastCloseListener to hide.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cn21.vgoshixin.R;

public class FloatToast implements Handler.Callback {
	private static final int MSG_SHOW = 0x0001;
	private static final int MSG_HIDE = 0x0002;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View toastView;
	private View flowGiftView;
	private Animation animation;
	private int yOffset;
	private long showDuration;
	private long inOutDuration;
	private int toastWidth;
	/**
	 * True from addView in show until removeView in hide, so the view is never removed while
	 * absent or added twice.
	 */
	private boolean attached = false;
	private Handler handler = new Handler(this) ;
	/**
	 * Package-visible so ToastBodyClickListener can call it; it may be null.
	 */
	ToastActionListener listener;
	public FloatToast(Context context, ToastActionListener listener) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		animation = AnimationUtils.loadAnimation(context, R.anim.toast_bounce);
		showDuration = context.getResources().getInteger(R.integer.toast_duration);
		inOutDuration = context.getResources().getInteger(R.integer.toast_in_out_duration);
		toastWidth = context.getResources().getDimensionPixelSize(R.dimen.toast_width);
		toastView = View.inflate(context, R.layout.layout_toast, null);
		flowGiftView = toastView.findViewById(R.id.flow_gift);
		yOffset = context.getResources().getDimensionPixelSize(R.dimen.y_offset_from_bottom);
		this.listener = listener;
		toastView.findViewById(R.id.close_toast).setOnClickListener(new ToastCloseListener(this));
		initLayoutParams();
	}

	private void initLayoutParams () {
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = toastWidth;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = R.style.toast_in_out;
		// Adding a TYPE_SYSTEM_ALERT window requires the app to hold the SYSTEM_ALERT_WINDOW
		// permission.
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		// NOT_FOCUSABLE keeps key input with the window below, and NOT_TOUCH_MODAL lets touches
		// outside the toast pass through.
		layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.CENTER | Gravity.CENTER;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_SHOW: 
				flowGiftView.startAnimation(animation);
				return true;
			case MSG_HIDE:
				hide();
				return true;
		}
		return false;
	}
	
	public void show() {
		// Dropping pending messages keeps an earlier show's timers from hiding or animating this
		// new showing early.
		handler.removeCallbacksAndMessages(null);
		flowGiftView.clearAnimation();
		// A view cannot be added while it is already attached, so a visible toast is removed and
		// added again, which restarts its window animation.
		if(attached)
			windowManager.removeView(toastView);
		windowManager.addView(toastView, layoutParams);
		attached = true;
		toastView.setOnClickListener(new ToastBodyClickListener(this));
		// MSG_SHOW fires after inOutDuration and starts the bounce; MSG_HIDE fires after
		// showDuration and removes the window. If showDuration were the shorter of the two, hide
		// would clear the pending MSG_SHOW.
		handler.sendEmptyMessageDelayed(MSG_HIDE, showDuration);
		handler.sendEmptyMessageDelayed(MSG_SHOW, inOutDuration);
	}
	
	public void hide() {
		// When the toast is not attached, this call only clears messages and the animation.
		handler.removeCallbacksAndMessages(null);
		flowGiftView.clearAnimation();
		if(attached) {
			Log.d("xxx", "detatched...");
			windowManager.removeView(toastView);
		}
		attached = false;
	}
	public interface ToastActionListener {
		public void onAction();
	}
}
