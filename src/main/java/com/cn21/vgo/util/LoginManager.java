package com.cn21.vgo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.apk.AppInfo;
import cn.com.chinatelecom.account.lib.apk.AuthResult2;
import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;
import cn.com.chinatelecom.account.lib.ct.OAuthWebView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sign-in through the operator account pages (DownloadApkActivity), then the app server turns
 * the sign-in tokens into the app's UserInfo. expires_in and the sign-in userToken are saved; the
 * UserInfo (AppPrefs.saveUserInfo) is saved by login()'s callback when it signs the user in, and by
 * authorize() itself. The userToken lets authorize() sign in again without the user when the app's
 * accessToken has expired.
 */
public class LoginManager {

    /**
     * Runs on the main thread; userInfo is null when sign-in failed or was cancelled.
     */
    public interface LoginCallback {
        void onResult(UserInfo userInfo);
    }

    private static final String TAG = "LoginManager";

    // The app's sign-in credentials (placeholders, like the keys in UrlSigner).
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    /** Sign-in page. With a valid userToken it redirects straight to RESPONSE_URL. */
    static final String AUTH_URL = "https://open.e.189.cn/api/oauth2/accessSuitToken.do";
    /** Where the sign-in pages send their result (in the query), caught by the web view. */
    static final String RESPONSE_URL = "http://open.e.189.cn/api/oauth2/callback.do";
    /** App server: sign-in tokens -> the app's user info. */
    static final String USER_LOGIN_URL = "http://api.example/api/v1/user/login.do?";
    static final String KEY_USER_TOKEN = "userToken";

    private final Context context;
    /** false: no progress dialog (background callers, or the caller shows its own). */
    private final boolean showProgress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginManager(Context context) {
        this(context, true);
    }

    public LoginManager(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * Opens the sign-in pages; the user signs in there (a still valid userToken signs in at once).
     */
    public void login(final LoginCallback callback) {
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onAuthResult((AuthResult2) msg.obj, callback);
            }
        };
        AppInfo appInfo = createAppInfo();
        Intent intent = new Intent(context, DownloadApkActivity.class);
        intent.putExtra("InstallResult", new Messenger(resultHandler));
        intent.putExtra("Timestamp", appInfo.timeStamp);
        intent.putExtra("app_id", appInfo.clientId);
        intent.putExtra("appSecret", appInfo.appSecret);
        intent.putExtra("sign", appInfo.sign);
        intent.putExtra("userToken", getUserToken());
        intent.putExtra("requestUrl", AUTH_URL);
        intent.putExtra("responseUrl", RESPONSE_URL);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Signs in again with the stored userToken in the background; when that is not possible the
     * sign-in pages open as in login.
     */
    public void authorize(final LoginCallback callback) {
        if (TextUtils.isEmpty(getUserToken())) {
            login(callback);
            return;
        }
        final ProgressDialog dialog = showProgressDialog();
        VGOApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final UserInfo info = authorize();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog);
                        if (info != null) {
                            callback.onResult(info);
                        } else {
                            login(callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking re-sign-in with the stored userToken (not on the main thread). Returns the new,
     * already saved user info, or null when there is no valid userToken or the servers refuse.
     */
    public UserInfo authorize() {
        String userToken = getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            return null;
        }
        try {
            AppInfo appInfo = createAppInfo();
            String url = AUTH_URL + "?userToken=" + URLEncoder.encode(userToken, "UTF-8") + "&clientId=" + appInfo.clientId
                    + "&timeStamp=" + appInfo.timeStamp + "&usrIconRedirect=0&sign=" + appInfo.sign;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String location;
            try {
                conn.getResponseCode();
                location = conn.getHeaderField("Location");
            } finally {
                conn.disconnect();
            }
            // Anything but a redirect to the response url means the user has to sign in.
            if (location == null || !location.startsWith(RESPONSE_URL)) {
                Logger.warn(TAG, "userToken no longer signs in");
                return null;
            }
            AuthResult2 auth = toAuthResult(OAuthWebView.parseCallbackParams(location));
            if (auth.resultCode != 0) {
                Logger.warn(TAG, "sign-in refused: " + auth);
                return null;
            }
            return fetchUserInfo(auth, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onAuthResult(final AuthResult2 auth, final LoginCallback callback) {
        if (auth == null || auth.resultCode != 0) {
            Logger.warn(TAG, "sign-in failed: " + auth);
            callback.onResult(null);
            return;
        }
        final ProgressDialog dialog = showProgressDialog();
        VGOApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final UserInfo info = fetchUserInfo(auth, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog);
                        callback.onResult(info);
                    }
                });
            }
        });
    }

    /**
     * Asks the app server for the user behind the sign-in tokens and saves the answer (the UserInfo
     * only when saveUser). Null when the server refuses or cannot be reached.
     */
    private UserInfo fetchUserInfo(AuthResult2 auth, boolean saveUser) {
        try {
            String params = "accessToken=" + encode(auth.accessToken) + "&openId=" + encode(auth.openId)
                    + "&userId=" + auth.userId + "&userName=" + encode(auth.userName)
                    + "&nickName=" + encode(auth.nickName) + "&userIconUrl=" + encode(auth.userIconUrl);
            HttpResponse response = new PostTool(USER_LOGIN_URL).postEncoded(params);
            String json = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug(TAG, json);
            JSONObject result = new JSONObject(json);
            if (result.optInt("result", -1) != 0) {
                Logger.warn(TAG, "user info refused: " + result.optString("msg"));
                return null;
            }
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            if (saveUser) {
                AppPrefs.saveUserInfo(info);
            }
            AppPrefs.getPrefs().edit().putLong(AppPrefs.KEY_EXPIRES_IN, info.expiresIn)
                    .putString(KEY_USER_TOKEN, auth.userToken).commit();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result parameters of the sign-in pages, read the way ActivityAuthCallback reads them.
     */
    private static AuthResult2 toAuthResult(Bundle params) throws Exception {
        AuthResult2 auth = new AuthResult2();
        String result = params.getString("result");
        auth.resultCode = TextUtils.isEmpty(result) ? -1 : Integer.parseInt(URLDecoder.decode(result, "UTF-8"));
        auth.resultMsg = decode(params.getString("msg"));
        auth.userToken = decode(params.getString("userToken"));
        auth.utExpiresIn = decode(params.getString("utExpiresIn"));
        auth.accessToken = decode(params.getString("accessToken"));
        auth.atExpiresIn = decode(params.getString("atExpiresIn"));
        auth.openId = decode(params.getString("openId"));
        auth.nickName = decode(params.getString("nickName"));
        auth.userIconUrl = decode(params.getString("userIconUrl"));
        auth.userName = decode(params.getString("userName"));
        auth.mailp = decode(params.getString("mailp"));
        String userId = decode(params.getString("userId"));
        auth.userId = TextUtils.isEmpty(userId) ? -1 : Long.parseLong(userId);
        return auth;
    }

    private static AppInfo createAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.clientId = APP_ID;
        appInfo.appSecret = APP_SECRET;
        appInfo.timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        appInfo.generateSign();
        return appInfo;
    }

    private static String getUserToken() {
        return AppPrefs.getPrefs().getString(KEY_USER_TOKEN, null);
    }

    private ProgressDialog showProgressDialog() {
        if (!showProgress || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.getting_user_info));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static String encode(String value) throws Exception {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static String decode(String value) throws Exception {
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }
}
