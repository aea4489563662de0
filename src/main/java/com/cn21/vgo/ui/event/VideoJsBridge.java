/*
 * Holds the methods the page's JavaScript calls through the javaMethod object. Close and open are
 * posted to the UI thread because bridge calls arrive on another thread, while played and click
 * only log their arguments.
 */
package com.cn21.vgo.ui.event;

import android.webkit.JavascriptInterface;

import com.cn21.vgo.util.Logger;

class VideoJsBridge {
    final EventVideoActivity activity;

    VideoJsBridge(
            final EventVideoActivity activity) {

        this.activity = activity;
    }

    @JavascriptInterface
    public void closeActivity() {

        // run in UI thread.
        activity.runOnUiThread(new CloseActivityRunnable(this));
    }

    @JavascriptInterface
    public void palyedActivity(String id,String user) {
        Logger.warn("youmi", "id:" + id + "  user:" + user);

        Logger.warn("youmi","播放完成");
    }
    @JavascriptInterface
    public void clickActivity(String id,String user) {
        Logger.warn("youmi", "id:" + id + "  user:" + user);

        Logger.warn("youmi", "点击");
    }

    @JavascriptInterface
    public void jumpActivity(String jumpUrl) {
        // The URL is handed over unchanged; decoding happens in JumpActivityRunnable.
        activity.runOnUiThread(new JumpActivityRunnable(this,jumpUrl));
    }
}
