/*
 * Sends a private letter as a form POST on a background thread and reports the outcome with a
 * toast. doInBackground passes the request array to sendLetters, which checks connectivity, posts
 * the first request and parses a BaseResult from a 200 response. onPostExecute then hands that
 * result to showResult, which picks the message. On cancellation, onCancelRequested calls abort on
 * the shared PostTool before the base cancel handling runs.
 */
package com.cn21.vgo.message;

import android.content.Context;
import android.widget.Toast;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.SendLettersReq;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 发送私信
 */
public class SendLettersTask extends CancelableAsyncTask {

	/**
	 * 日志标签
	 */
	private String tag = "SendLettersAsyncTask";

	/**
	 * 网络请求工具
	 */
	private PostTool requester = new PostTool("http://app.example/api/v1/friendship/sendLetters.do?");

	/**
	 * 上下文对象
	 */
	private Context context;
	
	@Override
	protected Object doInBackground(Object[] params) {

		// The cast requires the task to be started with SendLettersReq arguments, and only the
		// first one is sent.
		return sendLetters((SendLettersReq[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		BaseResult sendResult = (BaseResult) result;

		showResult(sendResult);
	}

	public SendLettersTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns null for no arguments, a non-200 status or any exception. It returns a result with
	 * code -1000 when no network is available, which lets showResult show an offline message
	 * instead of a generic failure.
	 */
	protected BaseResult sendLetters(SendLettersReq... args) {
		BaseResult sendLetters = null;
		if (args == null || args.length < 1) {
			return null;
		}
		try {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				sendLetters = new BaseResult();
				sendLetters.setResult(-1000);
				return sendLetters;
			}

			HttpResponse response = requester.postForm(args[0]);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				Logger.verbose(tag, "Request response:-->>" + jsonStr);
				Gson gson = new Gson();
				// The body is decoded as UTF-8 and then mapped onto BaseResult by Gson, so the
				// response JSON must match BaseResult's fields.
				sendLetters = gson.fromJson(jsonStr, BaseResult.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendLetters;
	}

	@Override
	protected void onCancelRequested() {
		// The requester is aborted before the base cancel handling runs.
		if (requester != null) {
			requester.abort();
		}
		super.onCancelRequested();
	}

	/**
	 * 请求结果处理
	 * 
	 * @param data
	 */
	protected void showResult(BaseResult data) {
		// Outcome mapping: a cancelled task or null data gives the failure toast, -1000 the
		// network-unavailable toast, 0 the success toast, and any other code the failure toast.
		// For example, a parsed result of 3 shows "发送私信失败".
		if (isCancelled()) {
			showToast("发送私信失败");
		} else {
			if (data == null) {
				showToast("发送私信失败");
			} else {
				try {
					if (-1000 == data.getResult()) {
						showToast("网络连接不可用");
					} else if (data.getResult() == 0) {
						showToast("发送私信成功");
					} else {
						showToast("发送私信失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only with a non-null result on a task that was not cancelled, so the
				// base onPostExecute never receives null from here.
				super.onPostExecute(data);
			}
		}
	}

	private void showToast(String msg) {
		// Uses the context passed to the constructor. It is called from onPostExecute, which runs
		// on the UI thread, where Toast.show is expected to be called.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
