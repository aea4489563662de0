package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Tests' calls on the stub server: new accounts, signing in as the app does, reading what it holds. */
public final class StubCalls {

    private StubCalls() {
    }

    /** The signed answer of an API path (e.g. "video/getVideoList") to the body. */
    public static JSONObject call(String path, String body) throws Exception {
        return new JSONObject(EntityUtils.toString(new PostTool("http://api.example/api/v1/" + path + ".do?")
                .postEncoded(body).getEntity(), "UTF-8"));
    }

    /** A new account: a SIM the server has not seen (its phone number is the account name). */
    public static UserInfo newUser() throws Exception {
        String imsi = "46003" + String.valueOf(System.nanoTime()).substring(3);
        return new Gson().fromJson(call("user/login", "imsi=" + imsi).toString(), UserInfo.class);
    }

    /** A seeded account, password 123456. */
    public static UserInfo user(String account) throws Exception {
        return new Gson().fromJson(call("user/login", "userName=" + account + "&password=123456").toString(),
                UserInfo.class);
    }

    /** Stores the login the way the app does after signing in. */
    public static UserInfo signIn(UserInfo user) {
        AppPrefs.saveUserInfo(user);
        return user;
    }

    /** Forgets the stored login: the app keeps its preferences in a static field that outlives a test. */
    public static void signOut() {
        AppPrefs.getPrefs().edit().clear().commit();
    }

    /** The video as the server lists it now. */
    public static JSONObject video(String ownerId, String videoId) throws Exception {
        JSONArray list = call("video/getVideoList", "type=1&userId=" + ownerId + "&pageSize=100")
                .getJSONArray("pageList");
        for (int i = 0; i < list.length(); i++) {
            if (videoId.equals(list.getJSONObject(i).getString("id"))) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no video " + videoId);
    }

    /** The user's score on the server now. */
    public static int score(String userId) throws Exception {
        return call("score/getUserScore", "userId=" + userId).getJSONObject("userScore").getInt("currentScores");
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
