/*
 * Reacts to coin wheel scrolls in VideoUploadActivity unless its ignoreChange flag is set. It
 * marks only the current item with isColor false, installs a new CoinAdapter and stores that
 * item's coin as selectedCoin.
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.util.Logger;
import com.cn21.vgo.widget.wheel.OnWheelChangedListener;
import com.cn21.vgo.widget.wheel.WheelView;

class WheelChangeListener implements OnWheelChangedListener {
    final VideoUploadActivity activity;

    WheelChangeListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Logger.debug(activity.TAG, "oldValue-->>> " + oldValue + "<> newValue--->>> "
                + newValue);
        if (!activity.ignoreChange) {
            String name = activity.wheelAdapter.getItem(activity.wheelView
                    .getCurrentItem()).get("coin").toString();
            // Assumes the adapter holds at least coinOptions.length items. Every item is set to
            // isColor true, and then the current one is set to false.
            for (int i = 0; i < activity.coinOptions.length; i++) {
                activity.wheelAdapter.getItem(i).put("isColor", true);
            }
            activity.wheelAdapter.getItem(activity.wheelView.getCurrentItem())
                    .put("isColor", false);

            if (name != null) {
                activity.wheelAdapter = activity.new CoinAdapter(activity,
                        activity.coinData);
                activity.wheelView.setViewAdapter(activity.wheelAdapter);
                // The wheel keeps its position, because the current item is set again after the
                // new adapter is attached.
                activity.wheelView.setCurrentItem(activity.wheelView
                        .getCurrentItem());
                activity.selectedCoin = name;
            }
        }
    }
}
