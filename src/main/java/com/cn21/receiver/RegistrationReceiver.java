/*
 * Logs the intent and the package name, then re-registers the app with the push client, unless the
 * ALLOW_PUSH_MSG preference is false.
 */
package com.cn21.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn21.PushClient;
import com.cn21.util.PreferenceHelper;

/**
 * 注册广播接收器，允许推送时重新注册应用
 */
public class RegistrationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.d("RegistrationReceiver", "onReceive--" + intent + ";" + context.getPackageName());
        // Same preference file and key as the boot receiver; a missing value counts as true.
        if( new PreferenceHelper(context, "21cnPush_perf").getBoolean("ALLOW_PUSH_MSG", true) ){
            PushClient.getInstance().reRegisterApp();	   
        }
	}

}
