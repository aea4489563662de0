/*
 * Opens VideoEditorAcitivty for one video when its grid cell is clicked. It creates a project
 * directory through FileUtils and passes it and the video path as the "project_path" and "path"
 * extras, with ACTION_INSERT as the action.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.bean.VideosInBucket;
import com.cn21.vgo.camcorder.ui.VideoEditorAcitivty;
import com.cn21.vgo.util.FileUtils;

class VideoClickListener implements View.OnClickListener {
    final VideosInBucket video;
    /**
     * Kept for its package-visible context, used both to create the project directory and to start
     * the activity.
     */
    final VideoGridAdapter adapter;

    VideoClickListener(VideoGridAdapter adapter, final VideosInBucket video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(this.adapter.context, VideoEditorAcitivty.class);
            String mProjectPath = FileUtils.createProjectDir(this.adapter.context);
            intent.setAction(Intent.ACTION_INSERT);
            intent.putExtra("project_path", mProjectPath);
            intent.putExtra("path", video.videoPath);
            this.adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
