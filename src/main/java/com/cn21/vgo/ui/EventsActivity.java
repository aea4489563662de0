/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView with JavaScript
 * on. The page title replaces the title bar text, and page progress drives a progress bar that is
 * visible between page start and finish. Script alert() calls become native dialogs that confirm
 * or cancel the JsResult. Script can close the screen by calling operation.finish(), which posts
 * to EventsFinishHandler. Links load inside the same WebView.
 */
package com.cn21.vgo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;

public class EventsActivity extends BaseActivity
{
    /**
     * Exposed to script as "operation". WebView calls JavascriptInterface methods on a background
     * thread, so finish only sends message 0 to the handler instead of touching the activity.
     */
    private final class JsInterface
    {
        @JavascriptInterface
        public void finish()
        {
            handler.sendEmptyMessage(0);
        }
    }

    private class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100, the same range as the ProgressBar's default maximum.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the "event" title set in cancelAll stays until the page
            // supplies one.
            if (!TextUtils.isEmpty(title))
                titlebar.setMTvMessage(title, Gravity.CENTER);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Returning false for a null message leaves the alert to WebView's default handling.
            // Returning true means showJsAlert now owns the JsResult and must confirm or cancel
            // it.
            if (message == null)
                return false;
            showJsAlert(message, result);
            return true;
        }
    }

    class MyWebViewClient extends WebViewClient
    {
        final EventsActivity activity = EventsActivity.this;

        // 在主线程中加载新地址
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url)
        {
            // Every navigation is loaded into this WebView, and returning true stops the default
            // handling, so links stay inside this screen.
            EventsActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl(url);
                }
            });
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The bar is shown in onPageStarted and hidden here, so it is visible only while a
            // page loads.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    WebView webView;
    private PublicTitlebar titlebar;
    private ProgressBar progressBar;

    private Handler handler = new EventsFinishHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        cancelAll();
    }

    /**
     *初始化视图加载数据更新布局
     */
    private void cancelAll()
    {
        titlebar = (PublicTitlebar) findViewById(R.id.events_title);
        titlebar.setmImbRight(0, null);
        titlebar.setmImbLeft(R.drawable.ic_title_back, new EventsCloseClickListener(this));
        titlebar.setMTvMessage(getString(R.string.event), Gravity.CENTER);

        webView = (WebView) findViewById(R.id.events_web_view);
        WebSettings settings = webView.getSettings();
        // Password and form saving are off and zoom is disabled. The wide viewport with overview
        // mode fits the page width to the screen.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        progressBar = (ProgressBar) findViewById(R.id.web_progress);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // The interface and both clients are set before loadUrl, so the first page already has
        // them.
        webView.addJavascriptInterface(new JsInterface(), "operation");
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();

    }

    @Override
    protected void onDestroy()
    {
        // The WebView is stopped and destroyed before the activity's own teardown.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 显示js弹框
     * @param message 提示内容
     * @param result 结果
     */
    private void showJsAlert(String message, JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        // The single OK button and the cancel listener each receive the JsResult. With outside
        // touches disabled, the dialog ends through one of these two paths.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new JsConfirmClickListener(this,
                result));
        dialog.setOnCancelListener(new JsCancelListener(this, result));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
