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
