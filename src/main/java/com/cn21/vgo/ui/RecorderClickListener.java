/*
 * Opens RecorderActivity from the main screen on each click of the attached view, as a plain start
 * that expects no result.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.camcorder.ui.RecorderActivity;

class RecorderClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecorderClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RecorderActivity.class);
        activity.startActivity(intent);
    }
}
