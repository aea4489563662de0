package cn.com.chinatelecom.account.lib.ct;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the sign-in pages of an OAuthWebView: shows progress while a page loads, hands the
 * parameters of the response url to the callback instead of loading it, and reports load errors.
 */
final class AuthWebViewClient extends WebViewClient {
	final OAuthWebView view;

	AuthWebViewClient(OAuthWebView view) {
		this.view = view;
	}

	private boolean isResponseUrl(String url) {
		return url != null && view.responseUrl != null && view.responseUrl.length() > 0
				&& url.startsWith(view.responseUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (isResponseUrl(url)) {
			if (!view.finished) {
				view.deliverResult(OAuthWebView.parseCallbackParams(url));
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// A redirect to the response url may reach here without shouldOverrideUrlLoading.
		if (isResponseUrl(url)) {
			webView.stopLoading();
			if (!view.finished) {
				view.deliverResult(OAuthWebView.parseCallbackParams(url));
			}
			return;
		}
		super.onPageStarted(webView, url, favicon);
		if (view.callback != null) {
			view.callback.onShowProgress();
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		if (view.callback != null) {
			view.callback.onHideProgress();
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		if (!view.finished) {
			view.deliverError();
		}
	}
}
