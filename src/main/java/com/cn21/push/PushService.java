/*
 * Runs an Android background service that keeps one MQTT connection to a push server alive and
 * hands incoming push messages to client apps bound over AIDL. Apps register through the binder
 * stub with an app key, which records their topics in a shared set. startMqtt then either fetches
 * the broker address and credentials over HTTP, when they are missing or older than an hour, or
 * connects directly; a successful connect resubscribes every recorded topic. Connectivity
 * broadcasts and a repeating five-minute alarm both re-enter startMqtt, guarded by the connecting
 * flag and a reconnect counter. Incoming messages are de-duplicated per topic through stored
 * message ids, acknowledged, and dispatched to the first callback whose app key prefixes the
 * topic.
 */
package com.cn21.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.entity.MqttInfoEntity;
import com.cn21.httpapi.ClientGetListListener;
import com.cn21.httpapi.HttpApiUtils;
import com.cn21.httpapi.PushAppClient;
import com.cn21.receiver.ConnectionChangeReceiver;
import com.cn21.util.AppUtil;
import com.cn21.util.LogHelper;
import com.cn21.util.MetaDataUtil;
import com.cn21.util.NetworkUtil;
import com.cn21.util.PreferenceHelper;
import com.cn21.util.XxteaCipher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class PushService extends Service {
	public static final String TAG = "PushService";
	/**
	 * Static, so it is shared by every instance in the process; onCreate fills it, and it serves
	 * as the MQTT client id and as the last segment of each app's device topic.
	 */
	public static String deviceId;
	/**
	 * Five minutes, used as both the first delay and the period of the keep-alive alarm; it
	 * matches the 300-second MQTT keep-alive set in connectMqtt.
	 */
	private static final long keepAliveIntervalMillis = 300 * 1000;
	private static final String zeroValue = "0";
	/**
	 * Literal topic on which handlePushMessage publishes the "msgId,deviceId" acknowledgement.
	 */
	private static final String ackTopic = "1";
	/**
	 * Literal topic on which messageArrived publishes the device id when a too-short payload
	 * arrives on the device's own topic.
	 */
	private static final String errorTopic = "-1";
	// the number of milliseconds until we should expire the data
	private static final long infoExpiryMillis = 60 * 60 * 1000;
	/**
	 * Preference key holding the time of the last successful broker-info fetch.
	 */
	private static final String MQTT_INFO_KEY = "key_get_mqtt_info";

	/**
	 * The ACTION_ constants are computed from this value once at class initialization, so
	 * assigning it later does not change them.
	 */
	public static String actionPrefix = "cn21Push";
	public static final String ACTION_START = actionPrefix + ".START";
	public static final String ACTION_BIND = actionPrefix + ".BIND";
	public static final String ACTION_STOP = actionPrefix + ".STOP";
	public static final String ACTION_TOPIC = actionPrefix + ".TOPIC";
	public static final String ACTION_DISSUB_TOPIC = actionPrefix
			+ ".DISSUB_TOPIC";
	public static final String ACTION_KEEP_ALIVE = actionPrefix
			+ ".KEEP_ALIVE";

	/**
	 * Static, so registered app keys outlive a single service instance within the process; when
	 * unregisterCallback empties it, the service shuts down.
	 */
	static HashSet<String> appKeys = new HashSet<String>();
	// keep appkeys when sdk ,if app unbind SDK, one associated appkey will be removed
	
	public String serverUrl = "";
	/**
	 * Replaced on each connectMqtt call and set to null by stopMqtt.
	 */
	MqttAsyncClient mqttClient = null;

	private NotificationManager notificationManager;
	/**
	 * With the check reconnectCount > maxReconnects, attempts pass while the counter is 0 through
	 * 3, so four attempts run before startMqtt gives up.
	 */
	private int maxReconnects = 3;
	int reconnectCount = 0;
	String userName = null;
	String password = "";
	Handler handler = new Handler();
	PreferenceHelper keyValueStore = null;

	/**
	 * True from the moment startMqtt begins an attempt until the fetch fails or the connect
	 * finishes; it keeps the receiver, alarm and binder calls from starting overlapping attempts.
	 */
	boolean connecting = false;
	/**
	 * Full topic paths such as /appkey and /appkey/deviceId to subscribe after each connect; every
	 * change and iteration is synchronized on the set, since binder threads and MQTT callbacks
	 * both use it.
	 */
	HashSet<String> subscribedTopics = new HashSet<String>();

	/**
	 * Resets the reconnect counter whenever connectivity returns, so a network change gets a fresh
	 * round of attempts.
	 */
	private ConnectionChangeReceiver connectionReceiver = new ConnectionChangeReceiver(
			this) {

		@Override
		protected void onNetworkConnected(NetworkInfo networkinfo) {
			log("onNetConnected()" + "--网络类型：" + networkinfo.getType());
			reconnectCount = 0;
			startMqtt();
		}

		@Override
		protected void onNetworkDisconnected(NetworkInfo networkinfo) {
			log("onNetDisconnected()");
		}

	};

	// get mqtt service info form server
	private ClientGetListListener mqttInfoListener = new ClientGetListListener() {

		@Override
		public void onGetNewsListResponse(String jsonObjstr,
				PushAppClient.Client_Error error) {
			log("onGetNewsListResponse()  ---> get mqtt info --->" + error
					+ " jsonObjstr-->" + jsonObjstr);
			// Only a success code with a body proceeds; the other branches clear connecting so the
			// delayed retry below is scheduled.
			if (PushAppClient.Client_Error.CLIENT_ERROR_SUCCESS == error && jsonObjstr != null) {
				MqttInfoEntity info = new MqttInfoEntity();
				try {
					// getString throws if any of the five fields is missing, which discards the
					// whole result through the catch.
					JSONObject resultObject = new JSONObject(jsonObjstr);
					info.host = resultObject.getString("host");
					info.password = resultObject.getString("password");
					info.port = resultObject.getString("port");
					info.protocol = resultObject.getString("protocol");
					info.userName = resultObject.getString("userName");

				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}

				if (info != null) {
					serverUrl = info.protocol + "://" + info.host + ":"
							+ info.port;
					userName = info.userName;
					// The password arrives hex-encoded and encrypted and is decrypted with the
					// value of the 21cn_secretkey metadata entry.
					password = XxteaCipher.decryptFromHex(info.password,
							MetaDataUtil.getMetaString(PushService.this
									.getApplicationContext(),
									"21cn_secretkey"));

					log("userName-->" + userName + ";  serverUrl-->" + serverUrl);
					// Stamping the fetch time before connecting means the info is reused for the
					// next hour even if this connect fails.
					keyValueStore.putLong(MQTT_INFO_KEY,
							System.currentTimeMillis());
					connectMqtt();
				} else {
					connecting = false;
				}
			} else {
				connecting = false;
			}

			// connecting is still true when connectMqtt started an asynchronous connect, whose
			// listener handles retries; otherwise the whole start is retried after 30 seconds.
			if (!connecting) {
				handler.postDelayed(new Runnable() {
					public void run() {
						startMqtt();
					}
				}, 30000);
			}
		}
	};

	private final IBinder localBinder = new LocalBinder();

	/**
	 * RemoteCallbackList drops a callback when its client process dies.
	 */
	final CusRemoteCallbackList<IPushServiceCallback> callbacks = new CusRemoteCallbackList<IPushServiceCallback>();
	private IPushService.Stub serviceStub = new IPushService.Stub() {

		@Override
		public void registerCallback(Bundle params, IPushServiceCallback cb)
				throws RemoteException {
			log("registerCallback()");

			if (cb != null) {
				boolean isRegistered = callbacks.register(cb);
				log("registerCallback isRegistered:" + isRegistered +";"+cb.toString());
			}

			if (params != null) {
				String appkey = params.getString("APP_KEY");
				log("registered appkey:" + appkey);
				if (!appKeys.contains(appkey)) {
					appKeys.add(appkey);
				}
				// Each app key gets its broadcast topic /appkey and device topic /appkey/deviceId;
				// they are only recorded here and reach the broker when resubscribeTopics runs
				// after a successful connect.
				synchronized (subscribedTopics) {
					subscribedTopics.add("/" + appkey + "/" + deviceId);
					subscribedTopics.add("/" + appkey);
				}
				startMqtt();
			}
		}

		@Override
		public void unregisterCallback(Bundle params, IPushServiceCallback cb)
				throws RemoteException {
			log("unregisterCallback()");
			if (cb != null) {
				boolean isUnregistered = callbacks.unregister(cb);
				log("unregisterCallback isUnregistered:" + isUnregistered);
			}

			if (params != null) {
				String appkey = params.getString("APP_KEY");
				log("unregistered appkey:" + appkey);
				// Removing the last app key disconnects, cancels the alarm and stops the service;
				// otherwise only this app's topics are dropped.
				appKeys.remove(appkey);
				if (appKeys.size() == 0) {
					stopMqtt();
					stopKeepAlives2();
					stopSelf();
				} else {
					unsubscribeAppTopics(appkey);
				}
			}
		}

		@Override
		public void subscribeTopic(List<String> topics, String appkey)
				throws RemoteException {
			log("subscribeTopic:" + appkey);
			subscribeTopics(topics, appkey);
		}

		@Override
		public void unSubscribeTopic(List<String> topics, String appkey)
				throws RemoteException {
			log("unSubscribeTopic:" + appkey);
			unsubscribeTopics(topics, appkey);
		}

		@Override
		public boolean isMqttOnline() throws RemoteException {
			return mqttClient != null && mqttClient.isConnected();
		}

	};

	/**
	 * Initializes the HTTP client context, registers the connectivity receiver,
	 * creates the preference store and reads the device id.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		log("onCreate()");

		// update the context
		PushAppClient.getInstance().setContext(getApplicationContext());

		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) getSystemService(ns);

		// The receiver stays registered for the service's lifetime and is removed in onDestroy.
		registerReceiver(connectionReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		keyValueStore = new PreferenceHelper(this);

		deviceId = HttpApiUtils.getDeviceIdentifier(this);
	}

	/**
	 * Stops the MQTT connection if it is active, kills the callback list and
	 * unregisters the connectivity receiver.
	 */
	@Override
	public void onDestroy() {
		log("onDestroy()");
		if (mqttClient != null && mqttClient.isConnected()) {
			stopMqtt();
		}

		// kill unregisters all remote callbacks so no further broadcasts reach the apps.
		callbacks.kill();
		super.onDestroy();

		unregisterReceiver(connectionReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		log("onStartCommand() -- > Service started with intent=" + intent);
		// A null intent comes from the system restarting a sticky service; with nothing to handle,
		// the service stops itself.
		if (intent != null) {
			handleIntent(intent);
		} else {
			stopSelf();
		}
		return START_STICKY;

	}

	private void handleIntent(Intent it) {
		// ACTION_TOPIC and ACTION_DISSUB_TOPIC match no branch and do nothing here.
		if (ACTION_STOP.equals(it.getAction())) {
			stopMqtt();
			stopKeepAlives2();
			stopSelf();
		} else if (ACTION_BIND.equals(it.getAction())
				|| ACTION_START.equals(it.getAction())) {
			startMqtt();
		} else if (ACTION_KEEP_ALIVE.equals(it.getAction())) {
			keepAlive();
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		log("onTaskRemoved()  rootIntent :" + rootIntent + "; subedtopicsetSize:"
				+ subscribedTopics.size() + "; appkeySetSize:" + appKeys.size());

	}

	/**************************************************************************************/
	/************************************** Service Operation required*******************/
	/****************************** Mqtt operation : start/stop/Mqtt ********************/
	/**************************************************************************************/
	/** Connect to the push notification server once the connection has been set
	 * up **/
	final synchronized void startMqtt() {
		// Guards run in order: already connected, no network, attempt in progress, too many
		// attempts; only when all pass does the counter rise and connecting become true.
		log("start() ---> start mqtt server");

		if (mqttClient != null && mqttClient.isConnected()) {
			// we are already connected, don't bother connecting again
			log("Attempt to start connection that is already active");
			return;
		}

		// Don't start a new connection without network access
		if (!NetworkUtil.isNetworkAvailable(this)) {
			log("network disconnection can't start mqtt server");
			return;
		}

		if (connecting) {
			log("connecting please try later");
			return;
		}

		// stopMqtt resets reconnectCount to zero, so the next trigger, such as the keep-alive
		// alarm, starts a new round of four attempts.
		if (reconnectCount > maxReconnects) {
			log("More than the largest number of reconnection");
			stopMqtt();
			return;
		}

		reconnectCount++;
		connecting = true;
		// try to connect to the MQTT server
		if (this.isConfigIncomplete() || this.shouldRefreshMqttInfo
				(MQTT_INFO_KEY,infoExpiryMillis)) {
			// Missing credentials or stale info trigger an HTTP fetch whose listener calls
			// connectMqtt; otherwise the cached URL and credentials are reused.
			PushAppClient.getInstance().setContext(getApplicationContext());
			GetMqttInfo.getInstance().fetchMqttInfo(getApplicationContext(),
					mqttInfoListener);
		} else {
			connectMqtt();
		}

		// The alarm is re-armed on every attempt, whichever branch ran, so a failed attempt is
		// retried at the next five-minute tick.
		startKeepAlives2();
	}

	/****  Stops the MQTT client thread Use for Logout */
	final synchronized void stopMqtt() {
		log("stop() --> stop mqtt server");
		// Resetting first means the counter is cleared even on the early return for an inactive
		// client.
		reconnectCount = 0;

		if (mqttClient != null && !mqttClient.isConnected()) {
			log("Attempt to stop connection not active.");
			return;
		}

		if (mqttClient != null) {
			try {

				// MqttAsyncClient.disconnect is asynchronous; the reference is dropped without
				// waiting for it to finish.
				mqttClient.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
			mqttClient = null;
		}
	}


	final synchronized void connectMqtt() {
		log("connect() --> Connecting...");
		try {
			// In-memory persistence keeps no in-flight message state across process restarts.
			MemoryPersistence persistence = new MemoryPersistence();
			if (TextUtils.isEmpty(deviceId)) {
				log("connect() --> DEVICE_ID is null");
				deviceId = HttpApiUtils.getDeviceIdentifier(this);
			}
			// Each attempt builds a new client object with the current URL and device id.
			mqttClient = new MqttAsyncClient(serverUrl, deviceId, persistence);
			MqttConnectOptions opts = new MqttConnectOptions();
			opts.setUserName(userName);
			opts.setPassword(password.toCharArray());

			opts.setKeepAliveInterval(300);
			opts.setSocketFactory(MySocketFactoryStore.createSocketFactory(360 * 1000, this.serverUrl, opts));
			log("connect() -->  getKeepAliveInterval--" + opts.getKeepAliveInterval() + "s");

			IMqttActionListener iconnect = new IMqttActionListener() {

				@Override
				public void onFailure(IMqttToken token, Throwable cause) {
					// Clearing connecting first lets the immediate startMqtt retry pass its guard;
					// the reconnect counter bounds this loop.
					connecting = false;
					log("connect onFailure");
					// try reconnect
					startMqtt();
				}

				@Override
				public void onSuccess(IMqttToken token) {
					log("connect onSuccess");
					// Success resets the counter, subscribes every recorded topic and then tells
					// all bound apps.
					connecting = false;
					reconnectCount = 0;
					resubscribeTopics();
					notifyConnected();
				}
			};

			mqttClient.connect(opts, null, iconnect);

			mqttClient.setCallback(new MqttCallback() {

				@Override
				public void connectionLost(Throwable cause) {
					// Only logs; the connection is restored when the keep-alive alarm or a
					// connectivity change calls startMqtt.
					log("connectionLost() -->  与服务器链接丢失---" + cause.toString() + "---Log--->\n"+Log.getStackTraceString(cause));
				}

				@Override
				public void messageArrived(String topic, MqttMessage message)
						throws Exception {
					String msg = new String(message.getPayload(), "utf-8");
					log("messageArrived() -->topic--" + topic + "\n msg-->" + msg);
					// Payloads of three or more characters go to handlePushMessage as JSON;
					// shorter ones are dropped, except that on /deviceId the device id is
					// published to errorTopic.
					if (msg != null && msg.length() >= 3) {
						handlePushMessage(topic, msg);
					} else {
						if (("/" + deviceId).equals(topic)) {
							mqttClient.publish(errorTopic, new MqttMessage(
									deviceId.getBytes()));
						}
					}
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					log("deliveryComplete() --> " + token.getMessageId());
				}
			});
		} catch (MqttException e) {
			e.printStackTrace();
			log(Log.getStackTraceString(e));
			// The constructor rejects a malformed server URL with IllegalArgumentException; both
			// catches clear connecting so later triggers can retry.
			connecting = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			log(Log.getStackTraceString(e));
			connecting = false;
		}
	}

	/**
	 * Handles incoming messages on subTopic.
	 *
	 * @param topic
	 * @param message
	 */
	private void handlePushMessage(String topic, String message) {
		try {
			// Expects JSON with integer type and string content and id; a missing field throws and
			// the message is only logged.
			JSONObject js = new JSONObject(message);
			int type = js.getInt("type");
			String content = js.getString("content");
			String msgId = js.getString("id");

			// The ack is published for any id differing from the one last stored for this topic;
			// an equal id ends processing without an ack.
			if (isNewPushMessage(topic, msgId)) {
				String ackMsg = msgId + "," + deviceId;
				mqttClient.publish(ackTopic, new MqttMessage(ackMsg.getBytes()));
			} else{
				log("old push msg");
				return;
			}

			// Type 0 messages are acknowledged but never dispatched.
			if (type == 0) {
				return;
			}

			Bundle data = new Bundle();
			data.putString("EXTRA_DATA", content);

			int foundAppFlag = 0;
			int n = callbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					IPushServiceCallback ipcServiceCallBack = callbacks.getBroadcastItem(i);
					// One Bundle is reused for every callback, so TOPIC and APP_KEY are
					// overwritten on each pass; the topic itself is also stored as a key holding
					// the message id.
					data.putString("TOPIC", topic);
					data.putString("APP_KEY", ipcServiceCallBack.getAppkey());
					data.putString(topic, msgId);

					// The added slash matches the app key only as a whole first segment:
					// /abc/dev1/ starts with /abc/ for key abc but not with /ab/ for key ab, and
					// bare /abc matches too.
					if ((topic + "/").startsWith("/" + ipcServiceCallBack.getAppkey() + "/")) {

						// make sure one app, one message
						if (foundAppFlag != 0) {
							break;
						}

						foundAppFlag++;
						// The stored id is updated only after a matching app received the message,
						// so an unmatched message is acknowledged again if redelivered.
						ipcServiceCallBack.response(data);

						//update SP topic msgId
						keyValueStore.putString(topic, msgId);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (foundAppFlag == 0) {
				log("SDK收到Msg ， 但分派到指定的App失败");
			}
			// Exceptions inside the loop are caught per callback, so this required finishBroadcast
			// is reached after a failing callback.
			callbacks.finishBroadcast();
		} catch (Exception exception) {
			exception.printStackTrace();
			log("handler push msg exception--" + message);
		}

	}

	/**
	 * resubscribe old topics with appkey
	 */
	final void resubscribeTopics() {
		// When offline it starts a connect instead, whose success calls back here.
		if (mqttClient != null && mqttClient.isConnected()) {
			try {
				List<String> topicAL = new ArrayList<String>();
				// The device's own topic /deviceId joins every subscribe and is recorded in the
				// set.
				topicAL.add("/" + deviceId);
				synchronized (subscribedTopics) {
					Iterator it = subscribedTopics.iterator();
					while (it.hasNext()) {
						topicAL.add((String) it.next());
					}
				}

				// A new int array is all zeros, so every topic is subscribed at QoS 0.
				int[] qos = new int[topicAL.size()];
				String[] topicArray = topicAL.toArray(new String[0]);
				synchronized (subscribedTopics) {
					subscribedTopics.addAll(topicAL);
				}
				// One call carries all topics; subscribing them on the new client is what restores
				// them after a reconnect.
				IMqttToken token = mqttClient.subscribe(topicArray, qos);
				String[] sddedTopics = token.getTopics();
				if (AppUtil.isDebuggable(this)) {
					for (String topic : sddedTopics) {
						log("subed topics -->" + topic);
					}
				}
			} catch (MqttException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {

			startMqtt();
		}
	}

	final void notifyConnected() {
		log("notifyConneced()");
		// A failing callback is skipped without stopping the rest.
		int n = callbacks.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				IPushServiceCallback ipcServiceCallBack = callbacks.getBroadcastItem(i);
				ipcServiceCallBack.mqttConnected();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		callbacks.finishBroadcast();
	}

	/**************************************************************************************/
	/************************************** keep alive************************************/
	/**************************************************************************************/
	/**
	 * Schedules a repeating alarm that sends ACTION_KEEP_ALIVE to this service
	 * every five minutes.
	 */
	private void startKeepAlives2() {
		log("startKeepAlives()");
		// Cancelling first avoids stacked alarms; the intent must equal the one in stopKeepAlives2
		// (same class, action and request code 0) for cancel to find it.
		stopKeepAlives2();

		Intent i;
		i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEP_ALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC alarms do not wake the device; the first tick comes five minutes from now, then
		// every five minutes.
		alarmMgr.setRepeating(AlarmManager.RTC, System
				.currentTimeMillis()
				+ keepAliveIntervalMillis, keepAliveIntervalMillis, pi);
	}

	/**
	 * Cancel any scheduled keep-alives
	 */
	final void stopKeepAlives2() {
		log("stopKeepAlives()");
		Intent i;
		i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEP_ALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	/**
	 * Restarts the MQTT connection when the client is not connected.
	 */
	private synchronized void keepAlive() {
		log("keepAlive...");

		// Any tick finding no live client restarts the connect sequence.
		if (mqttClient == null || !mqttClient.isConnected()) {
			log("keepAlive...  > start()");
			startMqtt();
		}
	}

	/**************************************************************************************/
	/************************************** topic op ************************************/
	/**************************************************************************************/

	/**
	 * unsubscribe topic for Logout app
	 *
	 * @param appkey
	 */
	private void unsubscribeAppTopics(String appkey) {
		log("unSubscribedTopicsByAppkey:" + appkey);
		// Only while connected; offline, the app's topics stay in the set and are resubscribed on
		// the next connect.
		if (mqttClient != null && mqttClient.isConnected()) {
			String[] topicArr;
			IMqttToken token;

			List<String> topicsToUnsubTemp = new ArrayList();
			synchronized (subscribedTopics) {
				Iterator it = subscribedTopics.iterator();

				while (it.hasNext()) {
					String topic = (String) it.next();
					if ((topic + "/").startsWith("/" + appkey + "/")) {
						topicsToUnsubTemp.add(topic);
					}
				}

				// Matches are collected first and removed after the loop, since removing from a
				// HashSet during iteration throws ConcurrentModificationException.
				subscribedTopics.removeAll(topicsToUnsubTemp);
			}
			topicArr = topicsToUnsubTemp.toArray(new String[0]);

			try {
				token = mqttClient.unsubscribe(topicArr);
				if (AppUtil.isDebuggable(this)) {
					String[] unSubedTopics = token.getTopics();
					for (String topic : unSubedTopics) {
						log("subed topics -->" + topic);
					}
				}
			} catch (MqttException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * un subscribe topics by appkey
	 * 
	 * @param topics
	 * @param appkey
	 */
	private void unsubscribeTopics(List<String> topics, String appkey) {
		log("unScribeTopics:" + topics.size() + " ; appkey:" + appkey);

		String appkeyPrefix = "/" + appkey + "/";
		String rTopic;
		String[] topicArr = new String[topics.size()];
		for (int i = 0; i < topics.size(); i++) {
			String topic = topics.get(i);
			// An empty topic means /appkey; news becomes /appkey/news, the same form
			// subscribeTopics builds.
			rTopic = "".equals(topic) ? "/" + appkey : appkeyPrefix + topic;// cat appkey
			synchronized (subscribedTopics) {
				// The set is updated even when offline, so a later resubscribe omits the topic.
				subscribedTopics.remove(rTopic);
			}
			topicArr[i] = rTopic;
		}

		IMqttToken token;
		if (mqttClient != null && mqttClient.isConnected()) {
			try {
				token = mqttClient.unsubscribe(topicArr);
				if (AppUtil.isDebuggable(this)) {
					String[] unSubedTopics = token.getTopics();
					for (String topic : unSubedTopics) {
						log("subed topics -->" + topic);
					}
				}
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * customer subscribe topic
	 * 
	 * @param topicsTemp
	 * @param appkey
	 */
	private void subscribeTopics(List<String> topicsTemp, String appkey) {
		log("scribeTopics:" + topicsTemp.size() + " ; appkey:" + appkey);

		String appkeyPrefix = "/" + appkey;
		String rTopic;
		String[] topicArr = new String[topicsTemp.size()];
		for (int i = 0; i < topicsTemp.size(); i++) {
			String topic = topicsTemp.get(i);

			// For app key abc, an empty topic gives /abc and news gives /abc/news.
			if (!"".equals(topic))
				topic = "/" + topic;
			rTopic = appkeyPrefix + topic;// cat appkey
			synchronized (subscribedTopics) {
				// Recording before subscribing lets resubscribeTopics pick the topic up if the
				// client is offline now.
				subscribedTopics.add(rTopic);
			}
			topicArr[i] = rTopic;
		}

		int[] qos = new int[topicArr.length];
		IMqttToken token;
		if (mqttClient != null && mqttClient.isConnected()) {
			try {
				token = mqttClient.subscribe(topicArr, qos);
				if (AppUtil.isDebuggable(this)) {
					String[] sddedTopics = token.getTopics();
					for (String topic : sddedTopics) {
						log("subed topics -->" + topic);
					}
				}
			} catch (MqttException e) {
				e.printStackTrace();
			}
		} else {
			startMqtt();
		}
	}

	/**
	 * Return the isNewPushMessage (unique)
	 *
	 * @param topic
	 * @param messageId
	 * @return True : when isNewPushMessage False : exist isNewPushMessage
	 */
	private boolean isNewPushMessage(String topic, String messageId) {

		// The empty default makes the first message on a topic new; only the last stored id is
		// remembered, so an older id arriving again also counts as new.
		String oldMessageId = keyValueStore.getString(topic, "");
		log("isNewPushMessage--topic" + topic + " ,--newMsgId:" + messageId + ", --oldMsgId:" + oldMessageId);
		return !(oldMessageId.equals(messageId));
	}

	/**************************************************************************************/
	/************************************** Help Methods*************************** */
	/**************************************************************************************/
	/*
	 * check Mqttinfo has set config info or not
	 */
	private boolean isConfigIncomplete() {
		return TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(userName)
				|| TextUtils.isEmpty(password);
	}

	final void log(String message) {
		logMessage(message, null);
	}

	private void logMessage(String message, Throwable e) {
		// Nothing is logged unless the app is debuggable.
		if (AppUtil.isDebuggable(getApplicationContext())) {
			if (e != null) {
				LogHelper.e(TAG, message, e);
			} else {
				LogHelper.i(TAG, message);
			}
		}
	}

	/************************************** Binder Class & Methods*************************** */
	public class LocalBinder extends Binder {
		/**
		 * Gives same-process callers the enclosing service instance.
		 */
		PushService getService() {
			// Return this instance of PushService so clients can call public
			// methods
			return PushService.this;
		}
	}

	@Override
	public void onRebind(Intent intent) {
		log("onRebind");
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		log("onBind()--" + intent);
		// Starting as well as binding keeps the service running after clients unbind, and
		// ACTION_START triggers startMqtt.
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_START);
		startService(i);
		// Only an intent whose action is the IPushService class name receives the AIDL stub; any
		// other bind gets null.
		return IPushService.class.getName().equals(intent.getAction()) ? serviceStub
				: null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		log("onUnbind()--" + intent);

		return super.onUnbind(intent);
	}

	public static Set<String> getAppKeys() {
		// Returns the live static set itself, so callers see and can change its current contents.
		return appKeys;
	}

	/** return true when mqtt config info expired, return false when push msg needn't refresh */
	public boolean shouldRefreshMqttInfo(String keyString, long expiryMillis) {
		// Creates the store if onCreate has not yet done so.
		if (keyValueStore == null) {
			keyValueStore = new PreferenceHelper(this);
		}
		// time stamp of the last successful mqtt info fetch
		long oldestAcceptableTime = keyValueStore.getLong(keyString, 0L);
		// A missing timestamp defaults to 0 and counts as expired; a fetch 61 minutes ago exceeds
		// 3,600,000 ms and returns true.
		boolean isInfoExpire = System.currentTimeMillis() - oldestAcceptableTime > expiryMillis;
		return isInfoExpire;
	}

	class CusRemoteCallbackList<E extends IInterface> extends RemoteCallbackList<E> {
		private CusRemoteCallbackList() {
		}

		@Override
		public void onCallbackDied(E callback) {
			// Removal is done by RemoteCallbackList; these overrides only add logging.
			super.onCallbackDied(callback);
			log("CusRemoteCallbackList onCallbackDied --"+callback.toString());
		}

		@Override
		public void onCallbackDied(E callback, Object cookie) {
			super.onCallbackDied(callback, cookie);
			log("onCallbackDied (callback, cookie)  --"+callback.toString());
		}
	}
}
