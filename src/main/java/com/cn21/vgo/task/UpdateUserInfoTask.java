package com.cn21.vgo.task;

import com.cn21.vgo.entity.UserInfo;
import com.cn21.vgo.entity.request.UpdateUserDataRequest;
import com.cn21.vgo.message.HttpExecutor;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.File;

/**
 * 完善用户资料: sends nickname and gender, with the chosen avatar file when there is one, and
 * returns the updated user. Runs on the calling (worker) thread.
 */
public class UpdateUserInfoTask {
	private static final String TAG = "UpdateUserInfoTask";
	private static final String COMPLETE_USER_URL = "http://api.example/api/v1/user/completeUserData.do";

	private final UpdateUserDataRequest request;
	private final String iconPath;

	public UpdateUserInfoTask(UpdateUserDataRequest request, String iconPath) {
		this.request = request;
		this.iconPath = iconPath;
	}

	/**
	 * The signed parameters and the avatar go as one multipart POST, the avatar as part "icon".
	 * Returns the userInfo of a result-0 reply, else null.
	 */
	public UserInfo updateUserInfo() {
		UserInfo userInfo = null;
		try {
			MultipartEntity entity = new MultipartEntity();
			UrlSigner.signMultipart(new PostTool(COMPLETE_USER_URL).encodeParams(request), entity);
			if (iconPath != null && new File(iconPath).isFile()) {
				entity.addPart("icon", new FileBody(new File(iconPath)));
			}
			HttpPost post = new HttpPost(COMPLETE_USER_URL);
			post.setEntity(entity);
			String json = HttpExecutor.getInstance().executeForString(post);
			Logger.verbose(TAG, json);
			if (json != null) {
				JSONObject j = new JSONObject(json);
				if (j.optInt("result", -1) == 0 && j.optJSONObject("userInfo") != null) {
					userInfo = new Gson().fromJson(j.getJSONObject("userInfo").toString(), UserInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
