/*
 * Redraws BindingActivity's resend button after each countdown tick, on the thread that owns this
 * handler; only message 0 is handled.
 */
package com.cn21.vgo.ui.home;

import android.os.Handler;
import android.os.Message;

/**
 * @EXPLAIN:  handler class for counting down
 */

class CountdownHandler extends Handler {
	final BindingActivity activity;
	CountdownHandler(BindingActivity a) {
		activity = a;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// At 0 the button is re-enabled and the Timer cancelled; otherwise it stays disabled,
			// e.g. 42 shows 重发验证码(42).
			if (activity.countdown == 0) {
				activity.countdownButton.setClickable(true);
				activity.countdownButton.setText("重发验证码");
				activity.timer.cancel();
			}
			else {
				activity.countdownButton.setClickable(false);
				activity.countdownButton.setText("重发验证码" + "(" + activity.countdown + ")");
			}
			break;
		}
	}
}
