/*
 * When the float toast's action is taken, opens EventsActivity. Its url extra is a fixed base
 * address with the given string appended, so url must be a path that fits after that base.
 */
package com.cn21.vgo.ui;

import android.content.Intent;

import com.cn21.vgo.widget.FloatToast.ToastActionListener;

/**
 * 打开活动链接
 *
 */
class OpenEventUrlCallback implements ToastActionListener {
    final MainActivity activity;
    final String url;

    OpenEventUrlCallback(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent(activity, EventsActivity.class);
        intent.putExtra("url", "http://portal.example" + url);
        activity.startActivity(intent);
    }
}
