package com.cn21.vgo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** What tests of screens backed by the stub server share: a signed-in new user, waiting for answers, finding views. */
public final class StubSession {

    private StubSession() {
    }

    /** A new account on the stub server (a SIM it has not seen), its login stored as the app stores it. */
    public static UserInfo newUser() throws Exception {
        String imsi = "46003" + String.valueOf(System.nanoTime()).substring(3);
        HttpResponse r = new PostTool("http://api.example/api/v1/user/login.do?").postEncoded("imsi=" + imsi);
        UserInfo info = new Gson().fromJson(EntityUtils.toString(r.getEntity(), "UTF-8"), UserInfo.class);
        AppPrefs.saveUserInfo(info);
        return info;
    }

    /**
     * A sign-in stored the way LoginManager stores one: user/login's answer (params such as
     * "userName=18900000001&password=123456" or "imsi=...") kept with AppPrefs.saveUserInfo.
     */
    public static UserInfo signIn(String params) throws Exception {
        String json = api("user/login", params).toString();
        UserInfo info = new Gson().fromJson(json, UserInfo.class);
        if (info.accessToken == null) {
            throw new IllegalStateException("sign-in refused: " + json);
        }
        AppPrefs.saveUserInfo(info);
        AppPrefs.getPrefs().edit().putLong(AppPrefs.KEY_EXPIRES_IN, info.expiresIn).commit();
        return info;
    }

    /** A signed call of the stub server's API, e.g. api("user/login", "accessToken=...") for the user's info. */
    public static JSONObject api(String path, String params) throws Exception {
        return new JSONObject(EntityUtils.toString(new PostTool("http://api.example/api/v1/" + path + ".do?")
                .postEncoded(params).getEntity(), "UTF-8"));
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
}
