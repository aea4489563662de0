package com.cn21.vgo.task;

import com.cn21.vgo.entity.request.FeedbackRequest;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 提交意见反馈. Runs on the calling (worker) thread.
 */
public class FeedbackTask {
	private static final String TAG = "FeedbackTask";
	private static final String FEEDBACK_URL = "http://api.example/api/v1/feedback/submit.do?";

	private final FeedbackRequest request;

	public FeedbackTask(FeedbackRequest request) {
		this.request = request;
	}

	/**
	 * Returns the reply text of a status-200 answer, "success" when the feedback was taken, or
	 * null when the request failed.
	 */
	public String submitFeedback() {
		String result = null;
		try {
			HttpResponse response = new PostTool(FEEDBACK_URL).postForm(request);
			// The body is read whatever the status, which also frees the connection.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Logger.verbose(TAG, body);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				result = body.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
