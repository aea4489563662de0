/*
 * Binder callback that the push service calls. response saves the latest message id for a topic in
 * the client's preferences and dispatches the payload through PushClient. mqttConnected forwards
 * to the client's connection listener. It also holds the app key that PushServiceConnection sets
 * before registering it.
 */
package com.cn21;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.cn21.push.IPushServiceCallback;
import com.cn21.util.PreferenceHelper;

class PushCallback extends IPushServiceCallback.Stub{

	final PushClient client;
	String appKey = null;
	PushCallback(PushClient client) {
        this.client = client;
    }

    @Override
	public void response(Bundle data) throws RemoteException {
		try {
			PreferenceHelper ph = new PreferenceHelper(client.context, client.prefsName);
			String topic = data.getString("TOPIC");
			// The message id sits in the bundle under the topic's own name and is saved under that
			// same key in the preferences.
			String mid = data.getString(topic);
			String messageData = data.getString("EXTRA_DATA");
			
			String info = "service response:"+data.getString("APP_KEY") +"---DATA:"+ messageData+" MsgId:"+mid;
			Log.v(PushClient.logTag, info);
			ph.putString(topic, mid);

			client.dispatchMessage(topic, messageData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void setAppKey(String appKey) throws RemoteException {
        this.appKey  = appKey;
    }
    
    @Override
    public String getAppkey() throws RemoteException {
        return this.appKey;
    }
    
    @Override
    public void mqttConnected() throws RemoteException {
    	Log.d(PushClient.logTag, "mqttConnected");
		client.notifyConnected();
    }
    
}
