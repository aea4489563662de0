/*
 * Hosts the authorization flow. It reads the request URL, app id, timestamp, sign, optional user
 * token and app secret from the launching intent, builds the start URL, and shows it full-screen
 * in an OAuthWebView with a progress dialog. ActivityAuthCallback reports the result through the
 * Messenger under the InstallResult extra and closes the activity. Pressing back sends a
 * cancellation through the same Messenger.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import cn.com.chinatelecom.account.lib.apk.AppInfo;
import cn.com.chinatelecom.account.lib.apk.AuthResult2;

import java.io.File;

public class DownloadApkActivity extends Activity {
	OAuthWebView webView = null;
	ProgressDialog progressDialog;
	AlertDialog alertDialog = null;
	/**
	 * Reply channel to the caller. It may be null, and then no result is sent but the activity
	 * still finishes.
	 */
	Messenger resultMessenger;
	private File apkFile = null;
	
	private int displayMode = 1;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		resultMessenger = (Messenger) this.getIntent().getParcelableExtra("InstallResult");
        String timeStamp =  this.getIntent().getStringExtra("Timestamp");
        String appId = this.getIntent().getStringExtra("app_id");
        String userToken = this.getIntent().getStringExtra("userToken");
        String sign = this.getIntent().getStringExtra("sign");
        String appSecret = this.getIntent().getStringExtra("appSecret");
        requestUrl = this.getIntent().getStringExtra("requestUrl");
        responseUrl = this.getIntent().getStringExtra("responseUrl");
    	// With no token the query starts at clientId; otherwise userToken comes first. Values are
    	// appended as given, without URL encoding, e.g. requestUrl R, app id A, timestamp T, sign
    	// S and no token give R?clientId=A&timeStamp=T&usrIconRedirect=0&sign=S.
    	if(TextUtils.isEmpty(userToken)){
            loadUrl = new StringBuilder(String.valueOf(requestUrl)).append("?clientId=").append(appId).append("&timeStamp=").append(timeStamp)
            		.append("&usrIconRedirect=0&sign=").append(sign).toString();
    	}else{
            loadUrl = new StringBuilder(String.valueOf(requestUrl)).append("?userToken=").append(userToken).append("&clientId=").append(appId).append("&timeStamp=").append(timeStamp)
        		.append("&usrIconRedirect=0&sign=").append(sign).toString();
    	}
		AppInfo appInfo = new AppInfo();
		appInfo.clientId = appId;
		appInfo.appSecret = appSecret;
		
		
		// Without an app id the query is dropped and the request URL is loaded as given.
		if(TextUtils.isEmpty(appId)){
			loadUrl = requestUrl;
		}

		// This has to be requested before setContentView; it enables the title-bar spinner that
		// ActivityAuthCallback turns on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		RelativeLayout rootLayout = new RelativeLayout(this);

		webView = new OAuthWebView(this);

		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		ViewGroup.LayoutParams webViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(webViewLayoutParams);
		webView.setVisibility(View.INVISIBLE);
		rootLayout.addView(webView);

		// The response URL and app info reach the web view before the first page load starts.
		webView.setResponseUrl(responseUrl);
		webView.setAppInfo(appInfo);
		setContentView(rootLayout);
		webView.setVisibility(View.VISIBLE);
		webView.loadPage(loadUrl);
		showProgressDialog();
		webView.setCallback(new ActivityAuthCallback(this));
		super.onCreate(savedInstanceState);
	}
    
	/**
	 * Each call creates and shows a new dialog and replaces the reference to any earlier one,
	 * which is why the callback checks isShowing first.
	 */
	final void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// what stays at the default 0 of an obtained Message, so the cancellation is told apart
		// from a success by its resultCode alone.
		if(this.resultMessenger != null)
		{
			Message response = Message.obtain();
			try {
				AuthResult2 authResult2 = new AuthResult2();
				authResult2.resultCode = 16387;
				authResult2.resultMsg = "用户取消";
				response.obj = authResult2;
				
				this.resultMessenger.send(response);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A dialog still on screen is cancelled so its window does not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}
	
	 private String loadUrl = null;
	 private String requestUrl = "";
	 private String responseUrl = "";
}
