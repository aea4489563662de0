/*
 * Widens the editor's thumbnail list margins by the left cursor's width once a layout pass has
 * measured that cursor.
 */
package com.cn21.vgo.camcorder.ui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoEditorAcitivty activity;

    GlobalLayoutListener(VideoEditorAcitivty activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
	@Override
    public void onGlobalLayout() {
        // Unregistering first makes this run only once; left registered, every layout pass would
        // add the width to the margins again. Levels below 16 only have the older method name.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            activity.leftCursor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.leftCursor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) activity.hListView
                .getLayoutParams();
        layout.leftMargin += activity.leftCursor.getWidth();
        layout.rightMargin += activity.leftCursor.getWidth();
        activity.hListView.setLayoutParams(layout);
    }
}
