/*
 * Receives the amount confirmed in a MaxGrantDialog, stores it as the upload activity's bitrate
 * and shows it with the 牛 suffix; for example, 50 is shown as "50牛".
 */
package com.cn21.vgo.ui;

import com.cn21.vgo.widget.MaxGrantDialog;

class BitrateChangeListener implements MaxGrantDialog.OnMaxGrantListener {
    final VideoUploadActivity activity;

    BitrateChangeListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaxGrantConfirmed(int coin) {
        activity.bitrate = coin;
        activity.bitrateText.setText(coin + "牛");
    }
}
