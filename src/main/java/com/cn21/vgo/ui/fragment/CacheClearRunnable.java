/*
 * Deletes the app cache directory, waits one second, then sends message -2 to the owning
 * UserFragment's handler. The message is sent even if the sleep is interrupted.
 */
package com.cn21.vgo.ui.fragment;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.util.FileUtils;

import java.io.File;

class CacheClearRunnable implements Runnable {
    final UserFragment owner;

    CacheClearRunnable(UserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File f = new File(PathUtils.getCacheDir(VGOApplication.getInstance()));
        FileUtils.deleteRecursively(f);

        try {
            // Blocks whichever thread runs this for a full second before the completion message is
            // sent.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.handler.sendEmptyMessage(-2);
    }
}
