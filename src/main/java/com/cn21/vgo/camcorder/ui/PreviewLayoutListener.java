package com.cn21.vgo.camcorder.ui;

import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Keeps the preview texture centred in its square parent. The texture is made larger than the
 * square once the clip is loaded, so the visible part, which becomes the crop, is its middle.
 */
class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoEditorAcitivty activity;
    final RelativeLayout previewParent;

    PreviewLayoutListener(VideoEditorAcitivty activity, RelativeLayout previewParent) {
        this.activity = activity;
        this.previewParent = previewParent;
    }

    /**
     * Stays registered because every resize of the texture needs new margins. The margins only
     * change when they differ, so the layout this causes settles on the next pass. A 1920 x 1080
     * texture in a 1080 square gets a left margin of -420.
     */
    @Override
    public void onGlobalLayout() {
        TextureView texture = activity.previewTexture;
        int left = (previewParent.getWidth() - texture.getWidth()) / 2;
        int top = (previewParent.getHeight() - texture.getHeight()) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) texture.getLayoutParams();
        if (params.leftMargin != left || params.topMargin != top) {
            params.leftMargin = left;
            params.topMargin = top;
            texture.setLayoutParams(params);
        }
    }
}
