/*
 * Sizes the four recommendation avatars once the container has been laid out, splitting its width
 * evenly after the gaps between them.
 */
package com.cn21.vgo.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class RecommendLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecommendPersonsView owner;

    RecommendLayoutListener(RecommendPersonsView owner) {
        this.owner = owner;
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removed first so the resize runs only for the first layout pass.
            owner.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            owner.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // avatar size
        int size = (owner.container.getWidth() - owner.itemSpace * (4 - 1)) / 4;

        // Size per avatar is (width - 3 gaps) / 4, e.g. 1000 px with 20 px gaps gives 235 px
        // squares.
        owner.setViewSize(owner.avatar1, size);
        owner.setViewSize(owner.avatar2, size);
        owner.setViewSize(owner.avatar3, size);
        owner.setViewSize(owner.avatar4, size);
    }
}
