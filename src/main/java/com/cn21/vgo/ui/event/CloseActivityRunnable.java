/*
 * Finishes the bridge's activity; posted to the UI thread when the page's JavaScript asks to
 * close.
 */
package com.cn21.vgo.ui.event;

class CloseActivityRunnable implements Runnable {
    final VideoJsBridge bridge;

    CloseActivityRunnable(
            final VideoJsBridge bridge) {

        this.bridge = bridge;
    }
    @Override
    public void run() {
        bridge.activity.finish();
    }
}
