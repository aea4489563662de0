/*
 * Confirms the coin choice from the popup. It parses the activity's coinValue string, updates the
 * coin row and the price label by the value's sign, then closes the popup.
 */
package com.cn21.vgo.ui;

import android.view.View;

/**
 * coin选项点击监听
 *
 */
class CoinOptionClickListener implements View.OnClickListener {
    final VideoUploadActivity activity;

    CoinOptionClickListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A negative value shows the coin row and a label with the absolute amount, so "-5" shows
        // 5. Zero hides the row, and a positive value hides it and shows its amount. A non-numeric
        // coinValue throws NumberFormatException.
        if (Integer.valueOf(activity.coinValue) < 0) {
            activity.coinLayout.setVisibility(View.VISIBLE);
            activity.coinTextView.setText(activity.coinPrefix + "牛");
            activity.priceTextView.setText("赠送" + Math.abs(Integer.valueOf(activity.coinValue)) + "牛");
        } else if (Integer.valueOf(activity.coinValue) == 0) {
            activity.coinLayout.setVisibility(View.GONE);
            activity.priceTextView.setText("免费");
        } else {
            activity.coinLayout.setVisibility(View.GONE);
            activity.priceTextView.setText("支付" + Math.abs(Integer.valueOf(activity.coinValue)) + "牛");
        }
        activity.popupWindow.dismiss();
    }
}
