/*
 * Loads one thumbnail for ThumbnailAdapter, which runs this task on AuthConfig.TASK_EXECUTOR.
 * loadBitmap decodes the file into the shared cache; on success the task reads the bitmap back by
 * path and passes it to showBitmap.
 */
package com.cn21.vgo.camcorder.adapter;

import android.graphics.Bitmap;
import android.view.View;

class LoadThumbnailTask implements Runnable {
    final ThumbnailAdapter adapter;
    final int position;
    final View view;

    LoadThumbnailTask(ThumbnailAdapter adapter, int position, View view) {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
    }
    @Override
    public void run() {
        boolean success = adapter.loadBitmap(position);
        if(success) {
            Bitmap bitmap = adapter.cache.getBitmap(adapter.paths.get(position));
            adapter.showBitmap(view, position, bitmap);
        }
    }
}
