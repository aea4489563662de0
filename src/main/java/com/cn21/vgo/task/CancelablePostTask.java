package com.cn21.vgo.task;

import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A PostTool request whose reply is JSON, run on the calling (worker) thread. The screen which
 * started it can cancel it; cancel(true) also aborts the request in flight.
 */
abstract class CancelablePostTask<T> implements Cancelable {
	private final PostTool client;
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	CancelablePostTask(String url) {
		this.client = new PostTool(url);
	}

	abstract HttpResponse post(PostTool client) throws Exception;

	/**
	 * The answer taken from a result-0 reply.
	 */
	abstract T parse(JSONObject reply) throws Exception;

	/**
	 * A failed request, any result but 0 or a cancelled task gives null.
	 */
	final T fetch() {
		T answer = null;
		try {
			if (!cancelled) {
				HttpResponse response = post(client);
				// The body is read whatever the status, which also frees the connection.
				String json = EntityUtils.toString(response.getEntity(), "UTF-8");
				Logger.verbose(getClass().getSimpleName(), json);
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					JSONObject j = new JSONObject(json);
					if (j.optInt("result", -1) == 0) {
						answer = parse(j);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finished = true;
		return cancelled ? null : answer;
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
