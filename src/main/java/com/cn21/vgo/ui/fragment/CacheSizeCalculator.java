/*
 * Measures the app cache directory in a background runnable and posts the formatted size string to
 * UserFragment's handler, so onMessage can show it in the cache size view.
 */
package com.cn21.vgo.ui.fragment;

import android.os.Message;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.util.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

class CacheSizeCalculator implements Runnable {

    final UserFragment fragment;

    CacheSizeCalculator(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long fileSize = FileUtils.getFileSize(new File(PathUtils.getCacheDir(VGOApplication.getInstance())));
        // Converts bytes to megabytes as a float. For example, 1,572,864 bytes gives 1.5, shown as
        // 1.50MB, and an empty cache shows 0.00MB.
        float M = (float) fileSize / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("#0.00");
        String format = df.format(M) + "MB";
        // -3: cache size message handled by UserFragment.onMessage
        Message msg = fragment.handler.obtainMessage(-3, format);
        msg.sendToTarget();
    }
}
