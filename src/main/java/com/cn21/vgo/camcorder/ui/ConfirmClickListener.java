/*
 * Click handler that starts cover extraction on the owning cover-picking activity; the view that
 * was clicked is ignored.
 */
package com.cn21.vgo.camcorder.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final PickVideoCoverActivity activity;

    ConfirmClickListener(PickVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.extractCover();
    }
}
