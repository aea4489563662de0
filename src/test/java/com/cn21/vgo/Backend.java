package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.edrive.sdk.EdriveOpen;
import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.sdk.entity.UploadFile;
import com.cn21.util.MetaDataUtil;
import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Tests' view of the stub server (read as the app reads it), of the stored login and of the app's time and views. */
public final class Backend {

    private Backend() {
    }

    /** The signed answer of an API path (e.g. "video/getVideoList") to the params. */
    public static JSONObject call(String path, String params) throws Exception {
        return new JSONObject(EntityUtils.toString(new PostTool("http://api.example/api/v1/" + path + ".do?")
                .postEncoded(params).getEntity(), "UTF-8"));
    }

    /** user/login's answer to the params ("imsi=...", "userName=...&password=..." or "accessToken=..."). */
    private static UserInfo login(String params) throws Exception {
        String json = call("user/login", params).toString();
        UserInfo info = new Gson().fromJson(json, UserInfo.class);
        if (info.accessToken == null) {
            throw new IllegalStateException("sign-in refused: " + json);
        }
        return info;
    }

    /** A new account, not stored: a SIM the server has not seen (its phone number is the account name). */
    public static UserInfo newUser() throws Exception {
        return login("imsi=46003" + String.valueOf(System.nanoTime()).substring(3));
    }

    /** A seeded account (password 123456), not stored. */
    public static UserInfo user(String account) throws Exception {
        return login("userName=" + account + "&password=123456");
    }

    /** Stores the login the way LoginManager stores one after signing in. */
    public static UserInfo signIn(UserInfo info) {
        AppPrefs.saveUserInfo(info);
        AppPrefs.getPrefs().edit().putLong(AppPrefs.KEY_EXPIRES_IN, info.expiresIn).commit();
        return info;
    }

    /** Signs in with user/login's params and stores the login. */
    public static UserInfo signIn(String params) throws Exception {
        return signIn(login(params));
    }

    /** Forgets the stored login and settings: the app keeps its preferences in static fields that outlive a test. */
    public static void signOut() {
        AppPrefs.getPrefs().edit().clear().commit();
        AppPreferences.getPrefs().edit().clear().commit();
    }

    /** The user's score on the server now. */
    public static int score(String userId) throws Exception {
        return call("score/getUserScore", "userId=" + userId).getJSONObject("userScore").getInt("currentScores");
    }

    /** The videos of video/getVideoList as the given viewer (a token or "") sees them. */
    public static List<Video.VideoData> videos(String token, String params) throws Exception {
        return new Gson().fromJson(call("video/getVideoList", "accessToken=" + token + "&pageNo=1&pageSize=50&" + params)
                .toString(), Video.class).getPageList();
    }

    /** One video of the feed as the viewer sees it now. */
    public static Video.VideoData video(String token, String id) throws Exception {
        for (Video.VideoData v : videos(token, "type=3")) {
            if (v.getId().equals(id)) {
                return v;
            }
        }
        throw new AssertionError("no video " + id);
    }

    /**
     * A video the user uploads as VideoUploadActivity does: the file into the cloud drive with the
     * app's key pair, then video/create; returns the new video's id.
     */
    public static String upload(UserInfo me, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name + ".mp4");
        Files.write(file.toPath(), ("ftypisom " + name).getBytes("UTF-8"));
        EdriveOpen edrive = new EdriveOpen("release");
        AppVerifyBO verify = new AppVerifyBO(MetaDataUtil.getMetaString(app, "21cn_apikey"),
                MetaDataUtil.getMetaString(app, "21cn_secretkey"));
        edrive.setAppVerify(verify);
        verify.setAccessToken(new JSONObject(edrive.getAccessTokenByAccount(me.accountName)).getString("accessToken"));
        UploadFile up = new UploadFile();
        up.setFileName(file.getName());
        up.setLocalPath(file.getPath());
        up.setSize(file.length());
        up.setMd5(new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())))));
        up.setUploadFileId(new JSONObject(edrive.createUploadFile(up)).getLong("uploadFileId"));
        edrive.uploadFileContent(up, "PUT");
        long fileId = new JSONObject(edrive.commitUploadFile(up.getUploadFileId())).getLong("id");
        return call("video/create", "accessToken=" + me.accessToken + "&name=" + name + "&memo=" + name
                + "&videoCloudId=" + fileId).getString("videoId");
    }

    /** The shown view saying the text, in the view or (for null) the popup shown last. */
    public static TextView withText(View v, String text) {
        if (v == null) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() ? withText(popup.getContentView(), text) : null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every shown view under root with the id, in layout order. */
    public static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /**
     * Runs the main looper (its clock too) while the app's threads and the server work, until the
     * probe gives a value (not null or false), at most 30 s; returns that value.
     */
    public static <T> T await(Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(20)) {
            T v = probe.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                shadowOf(Looper.getMainLooper()).idle();
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper for the given time of the app's clock, the network answering meanwhile. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
