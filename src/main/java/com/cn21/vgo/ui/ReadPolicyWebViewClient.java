/*
 * Turns the policy page's load events into codes for the screen's message handler, so the loading
 * dialog follows the page as it starts, finishes or fails to load.
 */
package com.cn21.vgo.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 隐私协议页面加载监听
 *
 */
class ReadPolicyWebViewClient extends WebViewClient {
    /**
     * Every callback posts through this activity's messageHandler, so the handler must exist
     * before the page starts loading.
     */
    final ReadPolicyActivity activity;

    ReadPolicyWebViewClient(ReadPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // -1 shows the loading dialog.
        activity.messageHandler.sendEmptyMessage(-1);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // -2 hides the loading dialog.
        activity.messageHandler.sendEmptyMessage(-2);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error description goes along as the message's object.
        super.onReceivedError(view, errorCode, description, failingUrl);
        // -3 hides the dialog and shows the error text.
        activity.messageHandler.obtainMessage(-3, description).sendToTarget();
    }
}
