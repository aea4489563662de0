/*
 * Dismisses a scheduled ad when its control is clicked: the adapter first hides the two ad views
 * and the image, then the ad's shortcut picture URL is passed to AdPrefs.markAdDismissed.
 */
package com.cn21.vgo.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cn21.vgo.entity.AdSchedule;
import com.cn21.vgo.util.AdPrefs;

class AdScheduleClickListener implements View.OnClickListener {
    final VideoListAdapter outer;
    final View firstView;
    final View secondView;
    final ImageView imageView;
    final AdSchedule.AdScheduleData data;

    AdScheduleClickListener(VideoListAdapter outer, View firstView, View secondView, ImageView imageView, AdSchedule.AdScheduleData data) {
        this.outer = outer;
        this.firstView = firstView;
        this.secondView = secondView;
        this.imageView = imageView;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        outer.setAdVisible(false, firstView, secondView, imageView);
        AdPrefs.markAdDismissed(data.getShortcutPicUrl());
    }
}
