/*
 * Runs EventWebFragment's display states on the thread the handler was created on, switching
 * between the progress bar and the WebView by message code. Messages arriving after the activity
 * is gone or finishing are dropped.
 */
package com.cn21.vgo.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class WebMessageHandler extends Handler {

    final EventWebFragment owner;

    WebMessageHandler(EventWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages from the background loader can arrive after the activity is gone, so the views
        // are touched only while the activity is alive and not finishing.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) return;

        switch (msg.what) {
            case -1:
                // Only the -1 that actually hides the progress bar can show a toast. When
                // page-finish and error both post -1, the second one does nothing.
                if (owner.progressBar.getVisibility() != View.GONE) {
                    owner.progressBar.setVisibility(View.GONE);
                    String s = (String) msg.obj;
                    if (!TextUtils.isEmpty(s)) owner.showToast(s);
                }
                break;
            case 3:
                owner.webView.setVisibility(View.VISIBLE);
                // Expects owner.url to be set before message 3 is posted, as AdUrlLoader does.
                owner.webView.loadUrl(owner.url);
                break;
            case 10:
                // The page is hidden only when the progress bar was not already visible.
                if (owner.progressBar.getVisibility() != View.VISIBLE) {
                    owner.progressBar.setVisibility(View.VISIBLE);
                    owner.webView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
