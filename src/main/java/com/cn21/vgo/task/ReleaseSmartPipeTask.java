package com.cn21.vgo.task;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.request.SmartPipeReleaseReq;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;

/**
 * 释放智能管道. Runs on the calling (worker) thread.
 */
public class ReleaseSmartPipeTask {
	private static final String TAG = "ReleaseSmartPipeTask";
	private static final String RELEASE_URL = "https://api.example/api/v1/smartPipe/release.do?";

	private final SmartPipeReleaseReq request;
	private int retryCount = 0;

	public ReleaseSmartPipeTask(SmartPipeReleaseReq request) {
		this.request = request;
	}

	/**
	 * Number of further tries after a request that got no reply.
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * True only for a reply with result 0. A reply with another result is final; only a missing
	 * reply is tried again.
	 */
	public boolean release() {
		BaseResult result = null;
		for (int i = 0; i <= retryCount && result == null; i++) {
			try {
				String body = UrlSigner.sign(new PostTool(RELEASE_URL).encodeParams(request));
				String json = HttpExecutor.getInstance().executeForString(
						HttpExecutor.createPost(RELEASE_URL, new StringEntity(body, "UTF-8")));
				Logger.verbose(TAG, json);
				if (json != null) {
					result = new Gson().fromJson(json, BaseResult.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result != null && result.getResult() == 0;
	}
}
