package com.cn21.vgo;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.AppPrefs;
import com.google.gson.Gson;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A sign-in stored the way the app stores one (LoginManager): the stub server's user/login answers
 * with the user and a token it issued, kept with AppPrefs.saveUserInfo. params are user/login's:
 * "userName=18900000001&password=123456" for a seeded user, "imsi=..." for a new one.
 */
public final class SignIn {

    private SignIn() {
    }

    public static UserInfo as(String params) throws Exception {
        String json = api("user/login", params).toString();
        UserInfo info = new Gson().fromJson(json, UserInfo.class);
        if (info.accessToken == null) {
            throw new IllegalStateException("sign-in refused: " + json);
        }
        AppPrefs.saveUserInfo(info);
        AppPrefs.getPrefs().edit().putLong(AppPrefs.KEY_EXPIRES_IN, info.expiresIn).commit();
        return info;
    }

    /** A user the server has never seen (it makes one for an unknown IMSI), signed in. */
    public static UserInfo newUser() throws Exception {
        return as("imsi=46011" + (1000000000L + (long) (Math.random() * 8999999999L)));
    }

    /** A signed call of the stub server's API, e.g. api("user/login", "accessToken=..."). */
    public static JSONObject api(String path, String params) throws Exception {
        return new JSONObject(EntityUtils.toString(new PostTool("http://api.example/api/v1/" + path + ".do?")
                .postEncoded(params).getEntity(), "UTF-8"));
    }
}
