/*
 * Tracks the binding made by PushClient.registerApp. On connect it stores the service proxy on the
 * client, reads the api key from metadata, registers PushCallback with that key and resubscribes
 * the remembered topics. On disconnect it asks the client to bind again.
 */
package com.cn21;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cn21.push.IPushService;
import com.cn21.util.MetaDataUtil;

import java.util.ArrayList;
import java.util.List;

class PushServiceConnection implements ServiceConnection {

    final PushClient client;

	PushServiceConnection(PushClient client) {
		this.client = client;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	    Log.v(PushClient.logTag, "onServiceDisconnected--"+name);
	    client.reRegisterApp();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	    Log.v(PushClient.logTag, "onServiceConnected--"+name);
	    // Set first so later PushClient calls reach the service; the api key becomes available
	    // only on the next line.
	    client.pushService = IPushService.Stub.asInterface(service);
	    try {
	        client.appKey = MetaDataUtil.getMetaString(client.context, "21cn_apikey");
	        Bundle bundle = new Bundle();
	        bundle.putString("APP_KEY", client.appKey);
	        // The callback gets the app key before registration, so the service can read it
	        // through getAppkey.
	        client.pushCallback.setAppKey(client.appKey);
	        client.pushService.registerCallback(bundle, client.pushCallback);
	        // re-subscribe topics requested before the service was bound
	        if(client.topics.size() > 0){
	            List<String> l1 = new ArrayList<String>();
	            l1.addAll(client.topics);
	            client.pushService.subscribeTopic(l1, client.appKey);
	        }
	    } catch (RemoteException e) {
	        e.printStackTrace();
	    }catch (Exception e1) {
	        e1.printStackTrace();
	    }
	}
}
