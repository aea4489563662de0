/*
 * A WebView with JavaScript enabled that loads the authorization page and passes outcomes to an
 * AuthCallback. deliverResult hands over a result bundle and deliverError reports a network
 * failure, and both do nothing while no callback is set. parseCallbackParams turns a callback URL
 * into a Bundle of its query and fragment parameters. buildAuthUrl composes a signed token-request
 * URL from the AppInfo given earlier.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.chinatelecom.account.lib.apk.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class OAuthWebView extends WebView {
	String authUrl;
    String responseUrl;
	AppInfo appInfo;
    String loginPageUrl = "http://e.189.cn/wap/login.do";
    String centerPageUrl = "http://e.189.cn/wap/centre.do";
    Context context = null;
    /**
     * Public flag that ActivityAuthCallback sets once a result or an error has been delivered.
     */
    public boolean finished = false;
    AuthCallback callback;
    private final String tokenUrl = "https://open.e.189.cn/api/oauth2/accessSuitToken.do";

    public OAuthWebView(Context context) {
        super(context);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        // Field initializers run before this constructor body, so webClient is already built when
        // it is passed here.
        setWebViewClient(webClient);
    }

    protected final void deliverResult(Bundle result) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    protected final void deliverError() {
       
        if (null != callback) {
            callback.onNetworkError();
        }
    }

   
    public final void setResponseUrl(String responseUrl)
    {
    	this.responseUrl = responseUrl;
    }
    /**
     * setAppInfo must be called first. The timestamp is stored on appInfo before generateSign, and
     * the same value goes into the URL; e.g. 2:05:09 PM formats to a 14-digit yyyyMMddHHmmss
     * string ending in 140509.
     */
    public final void buildAuthUrl() {
        String clientId = appInfo.clientId;
        Calendar calendar = Calendar.getInstance();
        String timeStamp = TIME_FORMAT.format(calendar.getTime());
        appInfo.timeStamp = timeStamp;
    	appInfo.generateSign();
        authUrl = tokenUrl + "?clientId=" + clientId + "&timeStamp=" + timeStamp
                + "&sign=" + appInfo.sign;
    }
    
    public final void setAppInfo(AppInfo appInfo) 
    {
        this.appInfo = appInfo;
    }
   
    public final void loadPage(String loadUrl) {
        loadUrl(loadUrl);
    }

    public final void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
    private WebViewClient webClient = new AuthWebViewClient(this);

    /**
     * Fragment parameters are added after the query ones, so on a duplicate key the fragment's
     * value wins. Query values stay encoded, while getFragment returns decoded text.
     */
    public static Bundle parseCallbackParams(String url) {
        Uri uri = Uri.parse(url);
        Bundle bundle0 = parseQuery(uri.getEncodedQuery());
        Bundle bundle1 = parseQuery(uri.getFragment());
        bundle0.putAll(bundle1);
        return bundle0;
    }

    private static Bundle parseQuery(String queryString) {
        Bundle params = new Bundle();
        if (queryString != null) {
            String[] pairs = queryString.split("&");
            for (String pair : pairs) {
                // The -1 limit keeps empty trailing parts: a=b gives two parts, a= gives a key a
                // with an empty value, and a lone a gives one part and is skipped.
                String[] keyValue = pair.split("=", -1);
                if (2 == keyValue.length) {
                    params.putString(keyValue[0], keyValue[1]);
                }
                // a value that itself contains '=' keeps everything after the first '='
                if (2 < keyValue.length) {
                    params.putString(keyValue[0],
                            pair.substring(keyValue[0].length() + 1));
                }
            }
        }
        return params;
    }

    private static final SimpleDateFormat TIME_FORMAT =
        new SimpleDateFormat("yyyyMMddHHmmss");
}
