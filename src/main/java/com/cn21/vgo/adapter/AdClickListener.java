/*
 * Opens the ad's click URL in EventsActivity when a loaded ad image is tapped. It reads both the
 * context and the ad data through the parent image listener, and that context must be a
 * BaseActivity because the launch goes through its slide-left start.
 */
package com.cn21.vgo.adapter;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.ui.EventsActivity;
import com.cn21.vgo.ui.base.BaseActivity;

class AdClickListener implements View.OnClickListener {
    final AdImageLoadListener parent;

    AdClickListener(AdImageLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(parent.outer.context, EventsActivity.class);
        intent.putExtra("url", parent.data.getClickUrl());
        ((BaseActivity) parent.outer.context).startActivitySlideLeft(intent);
    }
}
