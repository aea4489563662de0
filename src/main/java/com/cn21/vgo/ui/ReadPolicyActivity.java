/*
 * Loads a policy page from a fixed HTTP URL into a WebView below a title bar. The bar's left
 * button uses ReadPolicyCloseClickListener, page events go to ReadPolicyWebViewClient, and
 * messages go to ReadPolicyHandler.
 */
package com.cn21.vgo.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;

public class ReadPolicyActivity extends BaseActivity {
    private WebView webView;
    /**
     * Package-visible, unlike webView, so the helper classes in this package that are built with
     * this activity can reach it.
     */
    ProgressDialog loadingDialog;

    private final int msgLoadDone = -1;
    private final int msgLoadTimeout = -2;
    private final int msgLoadError = -3;

    Handler messageHandler = new ReadPolicyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_policy);
        cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.showToast(this, R.string.stid_read_private_policy);
    }

    /**
     * Builds the loading dialog, title bar and WebView, then starts the load. The dialog is
     * created here but not shown by this method.
     */
    @TargetApi(11)
    private void cancelAll() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("数据载入中，请稍候！");

        PublicTitlebar bar = (PublicTitlebar) findViewById(R.id.read_policy_title);
        bar.setmImbLeft(R.drawable.ic_title_back, new ReadPolicyCloseClickListener(this));
        bar.setMTvMessage(getString(R.string.use_private_policy), Gravity.LEFT);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // setDisplayZoomControls exists only from API 11, which is why the guard and the TargetApi
        // annotation are needed.
        if(Build.VERSION.SDK_INT >= 11){
            webView.getSettings().setDisplayZoomControls(true);
        }

        webView.setWebViewClient(new ReadPolicyWebViewClient(this));

        webView.loadUrl("http://policy.example/help/agreement.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing keeps the dialog window from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
