package com.cn21.vgo;

import static org.junit.Assert.assertTrue;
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
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Tests' view of the stub server (read as the app reads it) and of the app's time. */
public final class Backend {
    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /** A user the server makes for a new SIM, signed in and stored as the app stores a login. */
    public static UserInfo newUser() throws Exception {
        return signIn("imsi=46011" + (1000000000L + RANDOM.nextInt(Integer.MAX_VALUE)));
    }

    /** Signs in with the given user/login.do parameters and stores the login as LoginManager does. */
    public static UserInfo signIn(String params) throws Exception {
        HttpResponse r = new PostTool("http://api.example/api/v1/user/login.do?").postEncoded(params);
        UserInfo info = new Gson().fromJson(EntityUtils.toString(r.getEntity(), "UTF-8"), UserInfo.class);
        AppPrefs.saveUserInfo(info);
        return info;
    }

    /** The answer of an API path (under http://video.example/api/v1/) to signed parameters. */
    public static JSONObject call(String path, String params) throws Exception {
        return new JSONObject(EntityUtils.toString(new PostTool("http://video.example/api/v1/" + path + "?")
                .postEncoded(params).getEntity(), "UTF-8"));
    }

    /** The videos of video/getVideoList.do as the given viewer (a token or "") sees them. */
    public static List<Video.VideoData> videos(String token, String params) throws Exception {
        String json = EntityUtils.toString(new PostTool("http://video.example/api/v1/video/getVideoList.do?")
                .postEncoded("accessToken=" + token + "&pageNo=1&pageSize=50&" + params).getEntity(), "UTF-8");
        return new Gson().fromJson(json, Video.class).getPageList();
    }

    /** One video of the feed as the viewer sees it. */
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
        return call("video/create.do", "accessToken=" + me.accessToken + "&name=" + name + "&memo=" + name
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

    /** Runs the main looper (its clock too) and lets the network answer until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for the given time of the app's clock, the network answering meanwhile. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
