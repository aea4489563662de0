/*
 * Process-wide client for a bound push service. registerApp binds either a service that another
 * installed app exposes or the bundled PushService. Once bound, PushServiceConnection registers
 * PushCallback and resubscribes every topic kept in topics, so topic calls made before binding
 * only record state. Incoming messages come back through PushCallback to dispatchMessage, which
 * picks a listener by topic key. Stored values, message ids and the allow-push switch share one
 * preferences file named by prefsName.
 */
package com.cn21;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.cn21.httpapi.HttpApiUtils;
import com.cn21.push.IPushService;
import com.cn21.push.IPushServiceCallback;
import com.cn21.push.PushService;
import com.cn21.util.AppUtil;
import com.cn21.util.MetaDataUtil;
import com.cn21.util.NonInstantiable;
import com.cn21.util.PreferenceHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushClient extends NonInstantiable{
    final static String logTag = PushClient.class.getSimpleName();
    private static class InstanceHolder{
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization ensures it is created once.
         */
        public static PushClient INSTANCE = new PushClient();
    }
    protected PushClient(){
        super(true);
    }
    
    public static PushClient getInstance(){
        return InstanceHolder.INSTANCE;
    }
    
    
    // colon-separated upper-case hex digest of the app's signing certificates
    public String getSignatureHash(Context context , String name){
        PackageInfo info;
        Signature[] signs = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signs = info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String schemeValue = null;
        // Each signature is hashed in turn and schemeValue is overwritten, so with several
        // signatures the last one's digest is returned. OR-ing with 0x100 forces three hex digits
        // so substring(1, 3) keeps a leading zero: byte 0x0A gives 10a, then 0a, then 0A after
        // upper-casing.
        for(Signature sign : signs){
            byte[] signBytes = sign.toByteArray();
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance(name);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if(messageDigest != null){
                byte[] digest = messageDigest.digest(signBytes);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1, 3)).append(":");
                }
                schemeValue = sb.toString().toUpperCase();
                // Drops the colon appended after the last byte.
                schemeValue = schemeValue.substring(0, schemeValue.length() - 1);
            }
        }
        return schemeValue;
    }
    
    public String getDeviceId(Context context){
        return HttpApiUtils.getDeviceIdentifier(context); 
    }
    
    
    /**
     * Reads the same key form that storeValue writes, so storeValue(k, v, ctx) followed by
     * getStoredValue(k, ctx) returns v.
     */
    public String getStoredValue(String preKey, Context context){
        PreferenceHelper ph = new PreferenceHelper(context, prefsName);
        return ph.getString(buildTopicKey(preKey, context), null);
    }

	// "/<apikey>" or "/<apikey>/<preKey>"
	private String buildTopicKey(String preKey, Context context) {
		String topicKey =  ("/" + MetaDataUtil.getMetaString(context, "21cn_apikey"));
		// A null or an empty preKey yields only the api key part, so both map to the same
		// preference entry.
		if(preKey != null && !preKey.equals(""))
			topicKey += ("/" + preKey);
		return topicKey;
	}
    
    public void storeValue(String preKey, String value, Context context){
        PreferenceHelper ph = new PreferenceHelper(context, prefsName);
        ph.putString(buildTopicKey(preKey, context), value);        
    }
    
    /**
     * Set by registerApp and reused by reRegisterApp, buildTopicKey and unRegisterApp.
     */
    Context context;
    IPushService pushService = null;
    /**
     * Topics subscribed and not yet unsubscribed; PushServiceConnection resends the whole set each
     * time the service connects.
     */
    Set<String> topics = new HashSet();
    String prefsName = "21cnPush_perf";
    
    public boolean registerApp(Context context){
    	boolean ok = false;
    	
        this.context = context;
        if(this.context != null){
        	Log.d(logTag, "registerApp--" + context.getPackageName()); 
            PreferenceHelper ph = new PreferenceHelper(this.context, prefsName);
            // Push is allowed unless setAllowPushMsg(false) was stored; when it is not allowed,
            // nothing is bound and false is returned.
            if(ph.getBoolean("ALLOW_PUSH_MSG", true)){
            	boolean shareService = AppUtil.hasService(context, IPushService.class.getName());
            	Log.d(logTag, "allow share service:" + shareService);
            	Intent intent = null;
                // When an installed app declares a service for the IPushService action, an
                // implicit intent binds that shared service; otherwise the bundled PushService is
                // bound explicitly.
                if(shareService){
                    intent = new Intent(IPushService.class.getName());
                }else{
                    intent = new Intent(context, PushService.class);
                    intent.setAction(IPushService.class.getName());
                }
                // Returns the bindService result; the connection itself arrives later in
                // PushServiceConnection.onServiceConnected.
                ok = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        
        return ok;
    }
    
    public void unRegisterApp(){
        Log.d(logTag, "unRegisterApp--");
        // Unregistering and unbinding sit in separate try blocks, so a failed remote call still
        // lets the unbind run.
        try{
            if(pushService != null){
                String apikey = MetaDataUtil.getMetaString(context, "21cn_apikey");
                Bundle bundle = new Bundle();
                bundle.putString("APP_KEY", apikey); 
                pushService.unregisterCallback(bundle , pushCallback);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            context.unbindService(this.serviceConnection);
        }catch(Exception e){
            e.printStackTrace();
        }
        pushService = null;
    }
    
    /**
     * Called when the service disconnects; it binds again with the last context passed to
     * registerApp.
     */
    public void reRegisterApp(){
        Log.d(logTag , "getReBindReceive:" + context);
        if(context != null)
        	registerApp(context);
    }
    
    /**
     * Api key read in onServiceConnected and sent with every subscribe and unsubscribe call.
     */
    String appKey;
    public void subscribeTopic(String topic, MessageListener l){
        Log.d(logTag, "actionSubscribeTopic:" + topic);
        String topicKey = buildTopicKey(topic, context);
        // The listener is keyed by the full topic key, not the bare topic name, and replaces any
        // earlier listener for that key.
        synchronized(this.listenersByTopic){
            this.listenersByTopic.put(topicKey, l);
        }
        // Before binding, only local state changes; onServiceConnected sends the stored topics
        // later.
        if(pushService != null){
            List<String> topicList = new ArrayList<String>();
            topicList.add(topic);
            try {
                pushService.subscribeTopic(topicList, this.appKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.topics.add(topic);
    }
    
    public void subscribeTopics(List<String> topicsP, MessageListener l){
        Log.d(logTag, "actionSubscribeTopics");
        if(pushService != null){
            try {
                // The service gets a copy, not the caller's list.
                List<String> l1 = new ArrayList<String>();
                l1.addAll(topicsP);
                pushService.subscribeTopic(l1, this.appKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        for(String topic : topicsP){
			String topicKey = buildTopicKey(topic, context);
			synchronized(this.listenersByTopic){
				this.listenersByTopic.put(topicKey, l);
			}
        }
        this.topics.addAll(topicsP);
        
    }
    
    public void unSubscribeTopic(String topic){
        Log.d(logTag, "actionUnSubscribeTopic:" + topic);
        if(pushService != null){
            List<String> topicList = new ArrayList<String>();
            topicList.add(topic);
            try {
                pushService.unSubscribeTopic(topicList, this.appKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.topics.remove(topic);
    }
    
    public void unSubscribeTopics(List<String> topicsP){
        Log.d(logTag, "actionSubscribeTopics");
        if(pushService != null){
            try {
                pushService.unSubscribeTopic(topicsP, this.appKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.topics.removeAll(topicsP);
        
    }
    
    
    public void setAllowPushMsg(boolean allow, Context context){
        Log.d(logTag, "setAllowPushMsg--" + allow); 
        PreferenceHelper ph = new PreferenceHelper(context, prefsName);
        ph.putBoolean("ALLOW_PUSH_MSG", allow);
    }
    
    private ServiceConnection serviceConnection = new PushServiceConnection(this);
    
    IPushServiceCallback pushCallback = new PushCallback(this);
    
    public interface MessageListener{
    	void onMessage(String message);
    }
    
    private MessageListener messageListener;
    /**
     * Keyed by buildTopicKey values; every read and write synchronizes on the map itself.
     */
    private HashMap<String, MessageListener> listenersByTopic = new HashMap();
    
    public void setMessageListener(MessageListener l){
    	this.messageListener = l;
    }
    
    // topic-specific listener first, otherwise the global one
    void dispatchMessage(String topic, String message){
    	MessageListener l;
    	synchronized(this.listenersByTopic){
    		// Lookup uses the topic string exactly as the service sent it, so a topic listener is
    		// found only when that string equals the stored key, e.g. /<apikey>/news.
    		l = this.listenersByTopic.get(topic);
    	}
    	if(l != null)
    		l.onMessage(message);
    	else if (messageListener != null){
    		this.messageListener.onMessage(message);
    	}
    	
    }
    
    public interface ConnectionListener{
    	void onConnected();
    }
    
    private ConnectionListener connectionListener;
    
    final void notifyConnected(){
    	if(connectionListener != null)
    		this.connectionListener.onConnected();
		
    }
    
    public void setConnectionListener(ConnectionListener l){
    	this.connectionListener = l;
    }
    
    /**
     * Returns false when not bound or when the remote call fails.
     */
    public boolean isMqttOnline(){
    	boolean onlie  = false;
		try {
			if(pushService != null && pushService.isMqttOnline())
				onlie = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return onlie;
    }
    
}
