/*
 * Deletes the file at the given path when run; the owner listener is held but not used.
 */
package com.cn21.vgo.camcorder.ui;

class ScanPathRunnable implements Runnable {
    final RecorderProgressListener owner;
    final String path;

    ScanPathRunnable(RecorderProgressListener owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        com.cn21.vgo.util.FileUtils.deleteFile(path);
    }
}
