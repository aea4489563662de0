/*
 * Run each second on the Timer thread, it lowers the countdown without going below 0, then sends
 * message 0 so CountdownHandler updates the button.
 */
package com.cn21.vgo.ui.home;

import java.util.TimerTask;

/**
 * @EXPLAIN:  TimerTask for counting down
 */

class CountdownTask extends TimerTask {
	final BindingActivity.BindRequestTask task;
	CountdownTask(BindingActivity.BindRequestTask t) {
		task = t;
	}
	@Override
	public void run() {
		if (task.activity.countdown > 0) {
			task.activity.countdown--;
		}
		task.activity.handler.sendEmptyMessage(0);
	}
}
