/*
 * Reacts to keyboard state codes from KeyboardListenRelativeLayout: -3 only logs that the soft
 * keyboard is showing, -2 sends message 0 to the activity's handler, other codes do nothing.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.util.Logger;
import com.cn21.vgo.widget.KeyboardListenRelativeLayout;

class KeyboardStateListener implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener {
	final DetailsActivity activity;
	KeyboardStateListener(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		switch(state) {
        case -3:
            Logger.verbose(activity.className, "软键盘显示");
            break;
        case -2:
            activity.handler.sendEmptyMessage(0);
            break;
        }		
	}	
}
