/*
 * Gives the whole process one lazily opened handle to the private "push" SharedPreferences file,
 * plus the key names of the counts stored there.
 */
package com.cn21.vgo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.vgo.VGOApplication;

public class PushPreferences {

    /**
     * These are keys only; nothing here reads or writes them, so callers apply them to the object
     * returned by getPreferences().
     */
    public static final String KEY_MSG_COUNT = "msg_count";
    public static final String KEY_LETTER_COUNT = "letter_count";
    public static final String KEY_SYS_COUNT="sys_count";
    public static final String KEY_REWARD_COUNT = "reward_count";
    public static final String KEY_MENTION_ME_COUNT = "mention_me_count";
    public static final String KEY_ATTENTION_COUNT = "attention_count";

    private static SharedPreferences preferences;

    private PushPreferences() {
    }

    public static SharedPreferences getPreferences() {
        // Checking under the class lock means the field is assigned once even when threads race on
        // the first call.
        synchronized (PushPreferences.class) {
            if (preferences == null) {
                preferences = VGOApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE);
            }
        }

        return preferences;
    }

}
