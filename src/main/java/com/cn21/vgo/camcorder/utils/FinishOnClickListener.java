/*
 * Dialog click listener that finishes the given Activity for every button, ignoring which index
 * was clicked.
 */
package com.cn21.vgo.camcorder.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
