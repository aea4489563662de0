package com.cn21.vgo.task;

import com.cn21.vgo.bean.req.DecorationGroupReq;
import com.cn21.vgo.bean.resp.DecorationGroup;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;

/**
 * 装饰物种类列表 (code 700): one page of decoration groups. Runs on the calling (worker) thread.
 */
public class DecorationGroupTask {
	private static final String TAG = "DecorationGroupTask";
	private static final String GROUPS_URL = "https://api.example/api/v1/decoration/getGroups.do?";

	private final DecorationGroupReq request;

	public DecorationGroupTask(DecorationGroupReq request) {
		this.request = request;
	}

	/**
	 * Returns the parsed reply, or null when the request fails. The text null of unset values is
	 * removed before signing, as in every request.
	 */
	public DecorationGroup fetchDecorationGroups() {
		DecorationGroup group = null;
		try {
			String body = UrlSigner.sign(request.toString().replace("null", ""));
			String json = HttpExecutor.getInstance().executeForString(
					HttpExecutor.createPost(GROUPS_URL, new StringEntity(body, "UTF-8")));
			Logger.verbose(TAG, json);
			if (json != null) {
				group = new Gson().fromJson(json, DecorationGroup.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}
}
