/*
 * Returning false lets the WebView itself load every navigated link instead of passing it to
 * another app.
 */
package com.cn21.vgo.ui.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoWebViewClient extends WebViewClient{
    final EventVideoActivity activity;
    VideoWebViewClient(
            final EventVideoActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
