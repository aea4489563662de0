/*
 * Looks up the InputMethodManager through the input field's context, keeps it on the details
 * activity, and asks it to show the soft keyboard for inputEdit.
 */
package com.cn21.vgo.ui.home;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final DetailsActivity activity;
    ShowKeyboardTask(DetailsActivity a) {
        activity = a;
    }
    
    @Override
    public void run() {
        activity.inputMethodManager = (InputMethodManager) activity.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.inputMethodManager.showSoftInput(activity.inputEdit, 0);
    }

}
