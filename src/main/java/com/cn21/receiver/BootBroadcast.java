/*
 * Re-registers the app with the push client on every broadcast this receiver gets, unless the
 * ALLOW_PUSH_MSG preference in the 21cnPush_perf file is false.
 */
package com.cn21.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn21.PushClient;
import com.cn21.util.PreferenceHelper;

public class BootBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	       Log.d("BootBroadcast", "onReceive" + intent.getAction());
	       // A missing preference counts as true, so push stays on until something stores false.
	       if( new PreferenceHelper(context, "21cnPush_perf").getBoolean("ALLOW_PUSH_MSG", true) ){
		        PushClient.getInstance().reRegisterApp();	   
	       }
	}

}
