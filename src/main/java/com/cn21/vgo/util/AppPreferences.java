/*
 * Holds four push switches in the private "system_configuration" preferences file. getPrefs opens
 * that file once from the application instance and caches it, and every setter goes through it.
 * Each setter writes one boolean, and setAllEnabled writes all four, committing before it returns.
 * AppPrefs.saveUserInfo also writes these same keys.
 */
package com.cn21.vgo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cn21.vgo.VGOApplication;

public class AppPreferences {

    public static final String PREF_NAME = "system_configuration";
    public static final String KEY_GUIDE = "guide";
    // PUSH
    public static final String KEY_REVIEW = "review";
    public static final String KEY_FORWARD = "forward";
    public static final String KEY_REWARDS = "rewards";
    public static final String KEY_SELECTED = "selected";

    private static SharedPreferences prefs = null;

    /**
     * Synchronized, so concurrent first calls create only one cached instance; later calls return
     * it without reopening the file.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = VGOApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * All four flags go into a single editor, so they are written by one commit rather than four.
     */
    public static void setAllEnabled() {
        SharedPreferences prefs = AppPreferences.getPrefs();
        Editor pref = prefs.edit();
        pref.putBoolean(KEY_REVIEW, true);
        pref.putBoolean(KEY_FORWARD, true);
        pref.putBoolean(KEY_REWARDS, true);
        pref.putBoolean(KEY_SELECTED, true);

        pref.commit();
    }

    /**
     * Each single setter opens its own editor; commit writes synchronously on the calling thread
     * and its boolean result is ignored.
     */
    public static void setReview(boolean enabled) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        Editor pref = prefs.edit();
        pref.putBoolean(KEY_REVIEW, enabled);
        pref.commit();
    }

    public static void setForward(boolean enabled) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        Editor pref = prefs.edit();
        pref.putBoolean(KEY_FORWARD, enabled);
        pref.commit();
    }

    public static void setRewards(boolean enabled) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        Editor pref = prefs.edit();
        pref.putBoolean(KEY_REWARDS, enabled);
        pref.commit();
    }

    public static void setSelected(boolean enabled) {
        SharedPreferences prefs = AppPreferences.getPrefs();
        Editor pref = prefs.edit();
        pref.putBoolean(KEY_SELECTED, enabled);
        pref.commit();
    }
}
