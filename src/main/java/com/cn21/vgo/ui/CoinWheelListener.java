/*
 * Mirrors the coin wheel's scrolling state into the activity. When a scroll stops, it marks the
 * centred item, rebinds the wheel to a new adapter and stores that item's coin text as coinValue.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.widget.wheel.OnWheelScrollListener;
import com.cn21.vgo.widget.wheel.WheelView;

class CoinWheelListener implements OnWheelScrollListener {
    final VideoUploadActivity activity;

    CoinWheelListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        activity.scrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        activity.scrolling = false;
        // The coin text of the item under the wheel is read before any flags are reset.
        String currentText = activity.coinAdapter.getItem(activity.coinWheel.getCurrentItem()).get("coin").toString();
        // Every option gets isColor true and then only the current item gets false, so exactly one
        // item is flagged differently.
        for (int i = 0; i < activity.coinOptions.length; i++) {
            activity.coinAdapter.getItem(i).put("isColor", true);
        }
        activity.coinAdapter.getItem(activity.coinWheel.getCurrentItem()).put("isColor", false);

        if (currentText != null) {
            // A new adapter over coinData replaces the old one, and the current index is set again
            // so the wheel rebinds its item views.
            activity.coinAdapter = activity.new WheelAdapter(activity, activity.coinData);
            activity.coinWheel.setViewAdapter(activity.coinAdapter);
            activity.coinWheel.setCurrentItem(activity.coinWheel.getCurrentItem());
            activity.coinValue = currentText;
        }
    }
}
