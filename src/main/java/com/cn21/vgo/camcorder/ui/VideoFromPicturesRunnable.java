/*
 * Turns the selected pictures into a video. Each picture is decoded at 480 and written 12 times as
 * numbered JPEG frames, and the watermark engine encodes those frames into a temporary MP4. On
 * success the MP4 is copied to the video directory and a thumbnail is made from it. The frames
 * directory is deleted in both cases, and the temporary file only on failure. The engine's result
 * code goes to the activity as message 13, with the thumbnail and video paths, or null.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn21.vgo.camcorder.utils.BitmapUtils;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.camcorder.utils.WatermarkEngine;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.lannovia.WSEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 利用所选图片生成视频文件
 */
class VideoFromPicturesRunnable implements Runnable
{

    final LocalPictureActivity activity;

    final Context context;

    final List pictures;


    VideoFromPicturesRunnable(LocalPictureActivity localPictureActivity, Context applicationContext,
            List selectedPathList)
    {
        activity = localPictureActivity;
        context = applicationContext;
        pictures = selectedPathList;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        String dir = PathUtils.getFramesDir(context);
        // Frames are numbered from 0 across all pictures, so picture n fills frames 12n to 12n+11;
        // for example, the second picture writes img_12 to img_23.
        String formatter = dir + File.separator + "img_%d.jpeg";
        // 生成12帧画面写入文件夹
        int index = 0;
        for (String path : (List<String>) pictures)
        {
            Bitmap bitmap = BitmapUtils.loadBitmap(path, 480, Bitmap.Config.ARGB_8888);
            // 写入十二张图片
            for (int i = 0; i < 12; i++)
            {
                String formatted = String.format(formatter, index++);
                BitmapUtils.saveFrame(bitmap, 480, formatted);
            }
            bitmap.recycle();
        }

        WSEngine mEngine = WatermarkEngine.getInstance().getEngine();
        mEngine.setEncodeParams(480, 480, 12, 512, 102, 3);
        String tempPath = PathUtils.getTempDir(context) + File.separator
                + "temp_video_by_pics.mp4";
        // The same %d pattern is passed so the engine reads the frames just written; the rest of
        // the method treats ret 0 as success.
        int ret = mEngine.createPublishFileWithPics(formatter, 12,
                tempPath);
        Logger.warn(activity.className, "create video result : " + ret);
        String finalPath = PathUtils.getVideoDir(context) + File.separator
                + "videos_by_pics.mp4";
        if (ret == 0)
        {
            FileUtils.copyFileTo(tempPath, finalPath);
        }
        FileUtils.deleteRecursively(new File(PathUtils.getFramesDir(context)));
        
        List<String> resultList = null;
        if (ret == 0)
        {
            resultList = new ArrayList<String>();
            String thumbPath = PathUtils.getThumbPath(context, finalPath);
            FileUtils.compressImageFile(finalPath, thumbPath);
            // The receiver gets the thumbnail path first and the video path second.
            resultList.add(thumbPath);
            resultList.add(finalPath);

        }
        else
        {
            FileUtils.deleteFile(tempPath);
        }

        activity.handler.obtainMessage(13,
                ret, 0, resultList).sendToTarget();
    }
}
