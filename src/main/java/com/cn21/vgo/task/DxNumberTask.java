package com.cn21.vgo.task;

import android.content.Context;

import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 电信号码查询: asks the number service for the phone number of this SIM, identified by its
 * IMSI. Runs on the calling (worker) thread.
 */
public class DxNumberTask implements Cancelable {
	private static final String TAG = "DxNumberTask";
	private static final String MOBILE_NUMBER_URL = "http://api.example/api/v1/user/getMobileNumber.do?";

	private final Context context;
	private final PostTool client = new PostTool(MOBILE_NUMBER_URL);
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	public DxNumberTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns the number of a result-0 reply. A failed request, a reply without a number or a
	 * cancelled task gives null.
	 */
	public String fetchMobileNumber() {
		String mobile = null;
		try {
			if (!cancelled) {
				HttpResponse response = client.postEncoded("imsi=" + DeviceUtils.getImsi(context));
				// The body is read whatever the status, which also frees the connection.
				String json = EntityUtils.toString(response.getEntity(), "UTF-8");
				Logger.verbose(TAG, json);
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					JSONObject j = new JSONObject(json);
					if (j.optInt("result", -1) == 0 && !j.isNull("mobile")) {
						mobile = j.getString("mobile");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finished = true;
		return cancelled ? null : mobile;
	}

	@Override
	public void cancel(boolean mayInterrupt) {
		cancelled = true;
		if (mayInterrupt) {
			client.abort();
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}
}
