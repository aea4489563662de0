/*
 * Returns the chosen cover to the caller: an OK result gets the cover bitmap under "cover" and the
 * cached image path under "imgPath", and then the activity finishes.
 */
package com.cn21.vgo.camcorder.ui;

import android.app.Activity;
import android.content.Intent;

class ReturnCoverResultTask implements Runnable {
    final PickVideoCoverActivity activity;

    ReturnCoverResultTask(PickVideoCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("cover", this.activity.coverBitmap);
        intent.putExtra("imgPath", this.activity.cacheImagePath);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
