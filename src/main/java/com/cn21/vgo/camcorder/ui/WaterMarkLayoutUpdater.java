/*
 * Places the loaded watermark bitmap over the preview, then schedules playback. With a usable
 * bitmap, the PNG args give a position and size scaled to the screen width and clamped to a square
 * of that width. The args come from the selected watermark, or from the effect's first entry when
 * effects are selected. The view is set to GONE at the end.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.cn21.vgo.bean.config.args.BaseArgs;
import com.cn21.vgo.bean.config.args.PngWmArgs;
import com.cn21.vgo.util.Logger;

import java.util.List;

class WaterMarkLayoutUpdater implements Runnable
{

    final Bitmap bitmap;

    final FastPreviewActivity activity;


    WaterMarkLayoutUpdater(FastPreviewActivity fastPreviewActivity, Bitmap bitmap)
    {
        activity = fastPreviewActivity;
        this.bitmap = bitmap;
    }


    @Override
    public void run()
    {
        activity.loadingDialog.dismiss();
        if (bitmap != null && !bitmap.isRecycled())
        {
            PngWmArgs currentArgs = activity.pngWmArgs;
            if (activity.effectsSelected)
            {
                List<BaseArgs> waterMarks = activity.specialEffectsArgs.watermarkArgs;
                // With effects selected, the effect's first watermark entry replaces pngWmArgs; it
                // is the same entry that WaterMarkBitmapLoader decodes.
                currentArgs = (PngWmArgs) waterMarks.get(0);
            }
            if (currentArgs != null)
            {
                DisplayMetrics dm = activity.getResources()
                        .getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int pngWidth = currentArgs.width;
                int pngHeight = currentArgs.height;
                // All four values are scaled by screenWidth/480; for example, with a screen width
                // of 1080, a 240 by 120 PNG at x 300, y 0 gives 540 by 270 at left 675, top 0.
                int layoutWidth = (int) ((float) screenWidth * pngWidth / 480);
                int layoutHeight = (int) ((float) screenWidth * pngHeight / 480);
                int marginLeft = (int) ((float) screenWidth * currentArgs.x / 480);
                int marginTop = (int) ((float) screenWidth * currentArgs.y / 480);

                // Both axes are checked against screenWidth. In the example, 675 + 540 exceeds
                // 1080, so marginLeft becomes 540; a box wider than the screen goes to 0.
                if (marginLeft + layoutWidth > screenWidth)
                {
                    marginLeft = screenWidth > layoutWidth ? screenWidth
                            - layoutWidth : 0;
                }
                if (marginTop + layoutHeight > screenWidth)
                {
                    marginTop = screenWidth > layoutHeight ? screenWidth
                            - layoutHeight : 0;
                }

                FrameLayout.LayoutParams waterLayoutParams = (FrameLayout.LayoutParams) activity.previewPngView
                        .getLayoutParams();

                waterLayoutParams.leftMargin = marginLeft;
                waterLayoutParams.topMargin = marginTop;

                // When both margins are 0, the view fills its parent, so a PNG placed or clamped
                // at the top-left corner is shown full size.
                if ((marginLeft == 0) && (marginTop == 0))
                {
                    // 全屏
                    waterLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    waterLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                else
                {
                    waterLayoutParams.width = layoutWidth > screenWidth ? screenWidth
                            : layoutWidth;
                    waterLayoutParams.height = layoutHeight > screenWidth ? screenWidth
                            : layoutHeight;
                }
                Logger.debug(
                        "xxx",
                        "png water mark x : " + marginLeft + ", y : "
                                + marginTop);
                Logger.debug(
                        "xxx",
                        "png water mark w : " + waterLayoutParams.width
                                + ", h : " + waterLayoutParams.height);
                activity.previewPngView.setLayoutParams(waterLayoutParams);

            }
            activity.previewPngView.setImageBitmap(bitmap);
        }
        // Also runs for a null or recycled bitmap, so playback is still scheduled.
        activity.previewPngView.setVisibility(View.GONE);
        activity.scheduleStartPlayback();
    }

}
