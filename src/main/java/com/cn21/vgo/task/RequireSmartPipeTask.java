package com.cn21.vgo.task;

import com.cn21.vgo.entity.SmartPipeResp;
import com.cn21.vgo.entity.request.SmartPipeRequireReq;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;

/**
 * 申请智能管道. Runs on the calling (worker) thread.
 */
public class RequireSmartPipeTask {
	private static final String TAG = "RequireSmartPipeTask";
	private static final String REQUIRE_URL = "https://api.example/api/v1/smartPipe/require.do?";

	private final SmartPipeRequireReq request;
	private int retryCount = 0;

	public RequireSmartPipeTask(SmartPipeRequireReq request) {
		this.request = request;
	}

	/**
	 * Number of further tries after a request that got no reply.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Returns the server's reply, whatever its result, or null when every try failed.
	 */
	public SmartPipeResp require() {
		SmartPipeResp resp = null;
		for (int i = 0; i <= retryCount && resp == null; i++) {
			try {
				String body = UrlSigner.sign(new PostTool(REQUIRE_URL).encodeParams(request));
				String json = HttpExecutor.getInstance().executeForString(
						HttpExecutor.createPost(REQUIRE_URL, new StringEntity(body, "UTF-8")));
				Logger.verbose(TAG, json);
				if (json != null) {
					resp = new Gson().fromJson(json, SmartPipeResp.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resp;
	}
}
