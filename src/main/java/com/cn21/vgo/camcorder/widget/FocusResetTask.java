/*
 * Runnable that resets the target's focus view state to 0 and redraws it.
 */
package com.cn21.vgo.camcorder.widget;

class FocusResetTask implements Runnable {

	final FocusView.FocusViewState target;

	FocusResetTask(FocusView.FocusViewState target) {
		this.target = target;
	}

	@Override
	public void run() {
		target.focusView.focusState = 0;
		target.focusView.invalidate();
	}

}
