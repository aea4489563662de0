/*
 * Opens the web page given by the intent's "URL" extra in a WebView with JavaScript on, and
 * exposes a VideoJsBridge to it under the name javaMethod. The loaded address is extended with an
 * app marker and the names of the bridge methods the page should call for close, played, click and
 * open. When a video goes fullscreen, the chrome client hands its view to showCustomView, which
 * lays it over the hidden web container in landscape. hideCustomView undoes this, whether called
 * by the back key or by the WebView's hide request. isCustomViewShown, customView and
 * customViewCallback carry that state between the two methods.
 */
package com.cn21.vgo.ui.event;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn21.vgo.util.Logger;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;

public class EventVideoActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private String url;
    private Intent intent;

    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private ViewGroup webContainer; //包含webView的容器
    private ViewGroup rootContainer; //根节点布局

    private boolean isCustomViewShown = false;

    /**
     * Package-visible so VideoWebChromeClient can put the page title in it.
     */
    PublicTitlebar titleBar; //title

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_video);

        // The title bar is set up first because the chrome client installed in cancelAll writes
        // page titles into it.
        initTitleBar();
        cancelAll();
    }

    //初始化总控件
    private void cancelAll() {
        intent = getIntent();
        url = intent.getExtras().getString("URL");

        webContainer = (ViewGroup) findViewById(R.id.layout_web_view_container);
        rootContainer = (ViewGroup)findViewById(R.id.layout_root_container);
        webView = (WebView) findViewById(R.id.wv_event_video);

        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        //使用默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.addJavascriptInterface(new VideoJsBridge(this), "javaMethod");

        String urlString = url;

        // Picks the separator for the app marker: "page?" becomes "page?app=a_vgo", "page" becomes
        // "page?app=a_vgo", and "page?x=1" becomes "page?x=1&app=a_vgo".
        int lastIndexOfForIndex = urlString.lastIndexOf("?");
        if (lastIndexOfForIndex >= 0 && lastIndexOfForIndex == urlString.length() - 1) {
            urlString += "app=a_vgo";
        } else if (lastIndexOfForIndex < 0) {
            urlString += "?app=a_vgo";
        } else {
            urlString += "&app=a_vgo";
        }

        // The callback names point at VideoJsBridge methods, reachable through the javaMethod name
        // registered above.
        urlString += "&close=javaMethod.closeActivity&played=javaMethod.palyedActivity&click=javaMethod.clickActivity&open=javaMethod.jumpActivity";
        webView.loadUrl(urlString);

        webView.setWebViewClient(new VideoWebViewClient(this));
        webView.setWebChromeClient(new VideoWebChromeClient(this));
    }

    final void hideCustomView() {
        // Makes a repeated call harmless once the view is already hidden.
        if (isCustomViewShown) {
            Logger.verbose(className, "on hide custom view");
            isCustomViewShown = false;

            if (customView != null) {
                rootContainer.removeView(customView);
                customView = null;
                if (customViewCallback != null) {
                    // Tells the WebView the fullscreen view is gone, then drops the callback so it
                    // is told only once.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }
            webContainer.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            // With nothing to show, the WebView is told at once that the view is hidden.
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            customViewCallback = null;
            return;
        }

        Logger.verbose(className, "on show custom view-->" + view.getClass().getName());

        isCustomViewShown = true;
        customViewCallback = callback;
        customView = view;

        // Forces the view to fill the root container whether or not it already has layout params.
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setBackgroundColor(Color.BLACK);

        rootContainer.addView(view);
        webContainer.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a video is fullscreen, back leaves fullscreen instead of closing the activity.
        if (isCustomViewShown && keyCode == KeyEvent.KEYCODE_BACK) {
            hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's pause state in step with the activity; onPause does the reverse.
        webView.onResume();
    }

    //初始化标题栏
    private void initTitleBar() {
        titleBar=(PublicTitlebar)findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back,this);
        titleBar.setmImbRight(0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_public_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        super.onDestroy();
    }
}
