/*
 * Loads the bitmap for the current overlay and passes it to showWatermarkBitmap, or passes null if
 * neither choice applies. A selected watermark is decoded from pngWmArgs with Integer.MAX_VALUE as
 * the size argument. With effects selected, the first entry of the effect's watermark list is
 * decoded at the surface view's width, and only if that entry is a PNG.
 */
package com.cn21.vgo.camcorder.ui;

import android.graphics.Bitmap;

import com.cn21.vgo.bean.config.args.BaseArgs;
import com.cn21.vgo.bean.config.args.PngWmArgs;
import com.cn21.vgo.camcorder.utils.BitmapUtils;

import java.util.List;

class WaterMarkBitmapLoader implements Runnable
{

    final FastPreviewActivity activity;

    
    WaterMarkBitmapLoader(FastPreviewActivity fastPreviewActivity)
    {
        activity = fastPreviewActivity;
    }


    @Override
    public void run()
    {
        Bitmap bitmap = null;
        if (activity.watermarkSelected)
        {
            bitmap = BitmapUtils.loadScaledBitmap(
                    activity.pngWmArgs.pngsPath, Integer.MAX_VALUE,
                    Bitmap.Config.ARGB_8888);
        }
        else if (activity.effectsSelected)
        {
            List<BaseArgs> wmList = activity.specialEffectsArgs.watermarkArgs;
            // Requires the effect to have at least one watermark entry; get(0) throws on an empty
            // list.
            BaseArgs waterMark = wmList.get(0);
            if (waterMark instanceof PngWmArgs)
            {

                PngWmArgs wmArgs = (PngWmArgs) waterMark;
                bitmap = BitmapUtils.loadScaledBitmap(wmArgs.pngsPath,
                        activity.surfaceView.getWidth(), Bitmap.Config.ARGB_8888);
            }
        }

        activity.showWatermarkBitmap(bitmap);

    }
}
