package com.cn21.vgo.task;

import android.content.Context;

import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.DeviceUtils;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 电信号码查询: asks the number service for the phone number of this SIM, identified by its
 * IMSI. Runs on the calling (worker) thread.
 */
public class DxNumberTask extends CancelablePostTask<String> {
	private final Context context;

	public DxNumberTask(Context context) {
		super("https://api.example/api/v1/user/getMobileNumber.do?");
		this.context = context;
	}

	/**
	 * Returns the number of a result-0 reply. A failed request, a reply without a number or a
	 * cancelled task gives null.
	 */
	public String fetchMobileNumber() {
		return fetch();
	}

	@Override
	HttpResponse post(PostTool client) throws Exception {
		return client.postEncoded("imsi=" + DeviceUtils.getImsi(context));
	}

	@Override
	String parse(JSONObject reply) throws Exception {
		return reply.isNull("mobile") ? null : reply.getString("mobile");
	}
}
