/*
 * Click handler that closes the cover-picking activity by calling finish on it, whatever view was
 * tapped; it sets no result itself.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PickVideoCoverActivity activity;

    CloseClickListener(PickVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
