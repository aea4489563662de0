/*
 * Shows an ad web page inside a WebView. Its Handler, WebMessageHandler, switches between a
 * progress bar and the page. loadPage posts the loading message, then either loads the stored url
 * or starts AdUrlLoader on a background thread to build it. The loader stores the url and posts
 * message 3 to show and load it. Page-finish and error callbacks post -1 to hide the progress bar.
 * Any link the page navigates to opens in EventVideoActivity instead of this WebView.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.base.BaseFragment;
import com.cn21.vgo.ui.event.EventVideoActivity;
import com.cn21.vgo.util.AppHelper;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgoshixin.R;

public class EventWebFragment extends BaseFragment {

    WebView webView;
    View progressBar;

    /**
     * Set by AdUrlLoader on a background thread and read by the handler on message 3. While null,
     * loadPage fetches a new one.
     */
    String url;
    SharedPreferences prefs;

    /**
     * These what-codes must match the cases in WebMessageHandler: -1 hides the progress bar, 10
     * shows it and hides the page, 3 shows the page and loads url.
     */
    private final int errorWhat = -1;
    private final int loadingWhat = 10;
    private final int readyWhat = 3;
    Handler messageHandler = new WebMessageHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = AppPrefs.getPrefs();
        return createView(inflater, container, savedInstanceState);
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_event_webview, container, false);

        webView = (WebView) contentView.findViewById(R.id.wv_event);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new EventWebViewClient());

        progressBar = contentView.findViewById(R.id.progress_bar_vgo);

        loadPage();

        return contentView;
    }

    private class EventWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Page completion reuses the -1 code with no text, so the handler only hides the
            // progress bar and shows no toast.
            messageHandler.sendEmptyMessage(errorWhat);
            AppHelper.getInstance().trackAppEvent(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error description rides in msg.obj and is shown as a toast if it is not empty.
            messageHandler.obtainMessage(errorWhat, description).sendToTarget();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every navigation inside the page is sent to EventVideoActivity with the target as
            // the "URL" extra. Returning true keeps the WebView from loading the target itself.
            Intent intent = new Intent(getActivity(), EventVideoActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
            return true;
        }

    }

    private void loadPage() {
        // The loading message is queued before either path, so the progress bar shows while the
        // URL is built or the page loads.
        messageHandler.sendEmptyMessage(loadingWhat);
        if (url != null) {
            webView.loadUrl(url);
        } else {
            VGOApplication.runInBackground(new AdUrlLoader(this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, including a 3 posted by AdUrlLoader after the view was torn down,
        // so none of them touches the old views.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
