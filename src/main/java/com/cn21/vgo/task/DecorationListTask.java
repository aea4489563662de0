package com.cn21.vgo.task;

import com.cn21.vgo.bean.req.DecorationReq;
import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;

/**
 * 装饰物列表 (code 100): one page of the decorations of one group. Runs on the calling (worker)
 * thread. The raw reply is kept so that the caller can save it.
 */
public class DecorationListTask {
	private static final String TAG = "DecorationListTask";
	private static final String DECORATIONS_URL = "https://api.example/api/v1/decoration/getDecorations.do?";

	private final DecorationReq request;
	private String lastResponse;

	public DecorationListTask(DecorationReq request) {
		this.request = request;
	}

	/**
	 * Returns the parsed reply, or null when the request fails.
	 */
	public Decoration fetchDecorations() {
		Decoration decoration = null;
		try {
			String body = UrlSigner.sign(new PostTool(DECORATIONS_URL).encodeParams(request));
			String json = HttpExecutor.getInstance().executeForString(
					HttpExecutor.createPost(DECORATIONS_URL, new StringEntity(body, "UTF-8")));
			Logger.verbose(TAG, json);
			if (json != null) {
				lastResponse = json;
				decoration = new Gson().fromJson(json, Decoration.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoration;
	}

	/**
	 * The text of the last successful reply, null before one arrived.
	 */
	public String getLastResponse() {
		return lastResponse;
	}
}
