/*
 * Applies a loaded avatar bitmap to the activity's user icon on the UI thread.
 */
package com.cn21.vgo.ui;

import android.graphics.Bitmap;

/**
 * 头像设置
 *
 */
class AvatarSetRunnable implements Runnable {
    final AvatarLoadListener owner;
    final Bitmap bitmap;

    AvatarSetRunnable(AvatarLoadListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Skips a finishing activity. It never replaces an icon that already has a drawable, so an
        // earlier image wins over a late load.
        if (!owner.activity.isFinishing() && null == owner.activity.userIcon.getDrawable()) {
            owner.activity.userIcon.setImageBitmap(bitmap);
        }
    }
}
