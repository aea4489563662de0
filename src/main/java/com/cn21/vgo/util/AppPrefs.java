/*
 * Stores the logged-in user's profile and session token in the private "overall_situation"
 * preferences file. getPrefs lazily opens and caches that file. saveUserInfo copies the UserInfo
 * fields into it in one commit, then copies the four push switches into AppPreferences' file in a
 * second commit. Other code reads these keys, for example the token and user id that
 * NetworkStateUtils.require sends.
 */
package com.cn21.vgo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.entity.UserInfo;

public class AppPrefs {

    // COMMON
    public static final String PREF_NAME = "overall_situation";
    /**
     * Key names are what is stored on disk, so renaming any key leaves values already saved under
     * the old name unreachable.
     */
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_NICK_NAME = "nickName";
    public static final String KEY_USER_ICON_URL = "userIconUrl";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LINK_NUMBER = "link_number";
    public static final String KEY_USER_GENDER = "user_gender";
    public static final String KEY_USER_INTRO = "user_intro";
    public static final String KEY_LAST_LOGIN_TIME = "last_login_time";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_INVITE_CODE = "inviteCode";
    public static final String KEY_USED_CODE = "usedCode";
    public static final String KEY_IS_NEW = "isNew";
    public static final String KEY_PERSONAL_VIDEO_NUM = "psersonal_video_num";
    public static final String KEY_RELAY_VIDEO_NUM = "relay_video_num";
    public static final String KEY_REVIEW_NUM = "review_num";
    public static final String KEY_SHARED_VIDEO_NUM = "shared_video_num";
    public static final String KEY_COIN_COUNT = "coin_count";
    public static final String KEY_USER_PROVINCE = "user_province";
    public static final String KEY_USER_CITY = "user_city";
    // INTEGRATION
    public static final String KEY_INTEGRATION_LEVEL = "integration_level";
    public static final String KEY_CURRENT_INTEGRATION = "current_integration";
    public static final String KEY_TOTAL_INTEGRATION = "total_integration";

    // THIRD-PARTY USER SOURCE
    public static final String SOURCE_SINA = "sina";
    public static final String SOURCE_TENCENT = "tencent";

    /**
     * Cached handle, created on the first getPrefs call and kept for the life of the process.
     */
    private static SharedPreferences prefs = null;

    /**
     * Private constructor, since only static members are used.
     */
    private AppPrefs() {
    }

    /**
     * Synchronized, so concurrent first calls open the file only once.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = VGOApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * userInfo must be non-null. Each field overwrites the value stored for the previous user. A
     * null string field removes its key, since putString with null is equivalent to remove.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        SharedPreferences prefs = getPrefs();
        prefs.edit().putString(KEY_ACCESS_TOKEN, userInfo.accessToken).putString(KEY_USER_NAME, userInfo.accountName)
            .putString(KEY_USER_ID, userInfo.id).putString(KEY_NICK_NAME, userInfo.userNickName)
            .putString(KEY_USER_ICON_URL, userInfo.userIcon).putString(KEY_ADDRESS, userInfo.address)
            .putString(KEY_EMAIL, userInfo.emailname).putString(KEY_LINK_NUMBER, userInfo.mobilename)
            .putInt(KEY_PERSONAL_VIDEO_NUM, userInfo.videoNum).putInt(KEY_RELAY_VIDEO_NUM, userInfo.transmitNum)
            .putInt(KEY_REVIEW_NUM, userInfo.reviewNum).putInt(KEY_SHARED_VIDEO_NUM, userInfo.shareNum)
            .putInt(KEY_COIN_COUNT, userInfo.coin).putString(KEY_LAST_LOGIN_TIME, userInfo.lastLoginTime)
            .putInt(KEY_USER_GENDER, userInfo.gender).putString(KEY_USER_INTRO, userInfo.intro)
            .putString(KEY_USER_PROVINCE, userInfo.province).putString(KEY_USER_CITY, userInfo.city)
            .putString(KEY_INVITE_CODE, userInfo.inviteCode).putBoolean(KEY_IS_NEW, userInfo.isNew)
            .putBoolean(KEY_USED_CODE, userInfo.usedCode).commit();

        // A switch is true only when the server value equals 1, so 0 or 2 both give false. These
        // four are written by a separate commit into the other file, after the profile commit.
        AppPreferences.getPrefs().edit().putBoolean(AppPreferences.KEY_REWARDS, userInfo.awardPush == 1)
            .putBoolean(AppPreferences.KEY_SELECTED, userInfo.recommendPush == 1)
            .putBoolean(AppPreferences.KEY_REVIEW, userInfo.reviewPush == 1)
            .putBoolean(AppPreferences.KEY_FORWARD, userInfo.transmitPush == 1).commit();
    }

}
