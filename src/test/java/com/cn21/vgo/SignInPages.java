package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The browser's part for tests (Robolectric's WebView loads nothing): a user filling in the
 * operator's sign-in page, the page's redirects followed with its session cookie, and the last one
 * offered to the web view's client as a WebView would.
 */
public final class SignInPages {
    private SignInPages() {
    }

    /**
     * Sends the page's form: "login.do" with userName/password or "register.do" with
     * account/password, for the page the sign-in screen's web view was asked to load.
     */
    public static void submit(Activity signIn, String form, String params) throws Exception {
        WebView web = webView(signIn.getWindow().getDecorView());
        String url = "http://e.189.cn/wap/" + form, body = params + "&returnUrl="
                + URLEncoder.encode(shadowOf(web).getLastLoadedUrl(), "UTF-8"), cookie = null;
        do {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes("UTF-8"));
                body = null;
            }
            c.getResponseCode();
            if (c.getHeaderField("Set-Cookie") != null) {
                cookie = c.getHeaderField("Set-Cookie").split(";")[0];
            }
            url = c.getHeaderField("Location");
            if (url == null) {
                throw new AssertionError("the sign-in page stayed: " + c.getURL());
            }
        } while (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
