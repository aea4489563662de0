/*
 * On any touch, makes the activity's input box focusable again and asks the input method manager
 * to hide the soft keyboard for the focused view's window.
 */
package com.cn21.vgo.ui.found;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final SendLetterActivity activity;

    HideKeyboardOnTouchListener(SendLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.inputEditText.setFocusable(true);
        activity.inputEditText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning false leaves the touch unconsumed, so the list still handles it.
        return false;
    }
}
