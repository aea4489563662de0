/*
 * Passes WebView chrome events to EventVideoActivity: each page title goes into the title bar, and
 * fullscreen-video show and hide requests go to showCustomView and hideCustomView, which hold the
 * view and callback until it is hidden.
 */
package com.cn21.vgo.ui.event;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class VideoWebChromeClient extends WebChromeClient {
    final EventVideoActivity activity;

    VideoWebChromeClient(final EventVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.titleBar.setMTvMessage(title, Gravity.CENTER);
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view,
                                 WebChromeClient.CustomViewCallback callback) {
        activity.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
    }
}
