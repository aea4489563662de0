/*
 * Handles a pick in the watermark popup by position. Position 0 opens WaterMarkActivity for a
 * result with the stored wm_group id, 1 clears the watermark and schedules playback, and any other
 * position applies the chosen item. For an item, its text, PNG path or JPG path is taken as its
 * value. A pick equal to the current value is ignored while the play button is not visible.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.widget.WatermarkPopup;
import com.cn21.vgo.util.Logger;

class WaterMarkChooser implements WatermarkPopup.WatermarkSelectListener
{

    final FastPreviewActivity activity;


    WaterMarkChooser(FastPreviewActivity fastPreviewActivity)
    {
        activity = fastPreviewActivity;
    }


    @Override
    public void onDecorationSelected (int position,
            DecorationItem decorationItem)
    {
        // 水印选项
        switch (position)
        {
            case 0:
            // 更多
            {
                String groupId = CamcorderPrefs.getString2(
                        activity.getApplicationContext(),
                        "wm_group");
                Intent intent = new Intent(activity, WaterMarkActivity.class);
                intent.putExtra("cur_group", groupId);
                intent.putExtra("choose_group", 13);
                // Request code 0 with choose_group 13, the same code DecorationLoader maps to the
                // wm keys; the activity receives the result.
                activity.startActivityForResult(intent, 0);
            }
                break;
            case 1:
            // 取消水印
            {
                Logger.warn(activity.className, "clear warter mark...");
                activity.watermarkSelected = false;
                activity.clearWatermarks();
                activity.scheduleStartPlayback();
            }
                break;
            default:
            // 选择其他水印
            {
                if (decorationItem != null)
                {
                    Logger.warn(activity.className,
                            "water mark path :  " + decorationItem.mCfgSavedPath);
                    // Items without mCfgSavedPath are ignored with no feedback.
                    if (null != decorationItem.mCfgSavedPath)
                    {
                        activity.watermarkSelected = true;
                        activity.effectsSelected = false;
                        String finalPath = null;
                        // The first non-null of text, PNG path or JPG path is compared with
                        // currentWatermarkPath; for a text watermark this is the text itself.
                        if (decorationItem.mTextArgs != null)
                        {
                            finalPath = decorationItem.mTextArgs.text;
                        }
                        else if (decorationItem.mPngArgs != null)
                        {
                            finalPath = decorationItem.mPngArgs.pngsPath;
                        }
                        else if (decorationItem.mJpgArgs != null)
                        {
                            finalPath = decorationItem.mJpgArgs.picPath;
                        }

                        String lastPath = activity.currentWatermarkPath();
                        // Re-picking the current watermark is skipped only while the play button
                        // is hidden; when it is visible, the same item is applied again.
                        if (finalPath != null &&
                                finalPath.equals(lastPath)
                                && activity.playButton.getVisibility() != View.VISIBLE)
                        {
                            return;
                        }
                        // Before the new item is applied, pendingVideoPath is set to the previous
                        // watermark value.
                        if (lastPath != null &&
                                !lastPath.equals(activity.pendingVideoPath))
                        {
                            activity.pendingVideoPath = lastPath;
                        }
                        activity.applyDecoration(decorationItem);
                        Logger.warn(activity.className,
                                "final water mark values :  " + finalPath);
                        activity.showEffectsLoading();
                    }
                }
            }
                break;
        }
    }

}
