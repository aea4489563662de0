/*
 * When run, loads the stored URL into the web view of the events activity that belongs to the
 * given MyWebViewClient.
 */
package com.cn21.vgo.ui;

/**
 * URL加载
 *
 */
class LoadUrlRunnable implements Runnable {
    final EventsActivity.MyWebViewClient owner;
    final String url;

    LoadUrlRunnable(EventsActivity.MyWebViewClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.activity.webView.loadUrl(url);
    }
}
