package com.cn21.push;

import android.content.Context;

import com.cn21.httpapi.ClientGetListListener;
import com.cn21.httpapi.PushAppClient;
import com.cn21.util.NonInstantiable;

import java.util.ArrayList;

/**
 * Asks the push-info server for the MQTT connection settings. The answer (JSON text) goes to the
 * listener through PushAppClient's GET_MQTT_INFO task.
 */
public class GetMqttInfo extends NonInstantiable {

	protected GetMqttInfo() {
		super(true);
	}

	private static final class GetMqttInfoHolder {
		private static GetMqttInfo instance = new GetMqttInfo();
	}

	public static GetMqttInfo getInstance() {
		return GetMqttInfoHolder.instance;
	}

	/**
	 * The task reads the app key and secret from the context's meta-data, so the context is handed
	 * to PushAppClient before the task is created.
	 */
	public void fetchMqttInfo(Context context, ClientGetListListener listener) {
		PushAppClient.getInstance().setContext(context);
		PushAppClient.getInstance().requestMqttInfo(new ArrayList<PushAppClient.Params>(), listener);
	}
}
