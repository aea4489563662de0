package com.cn21.vgo.message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * One shared HttpClient for the app's blocking requests. It is thread safe, so the worker
 * threads share it.
 */
public class HttpExecutor {
	private static final int TIMEOUT_MS = 20000;
	private static HttpExecutor instance;

	private final HttpClient client;

	private HttpExecutor() {
		// The connection wait is bounded too, so a pool held by unread responses cannot block a
		// caller forever.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS).setConnectionRequestTimeout(TIMEOUT_MS).build();
		client = HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config).build();
	}

	public static synchronized HttpExecutor getInstance() {
		if (instance == null) {
			instance = new HttpExecutor();
		}
		return instance;
	}

	/**
	 * A form POST whose body is entity, e.g. the signed "appKey=…&params=…&sign=…" string.
	 */
	public static HttpPost createPost(String url, StringEntity entity) {
		HttpPost post = new HttpPost(url);
		post.addHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setEntity(entity);
		return post;
	}

	/**
	 * The caller reads or consumes the response entity.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException {
		return client.execute(request);
	}

	/**
	 * Returns the body as UTF-8 text on status 200, else null.
	 */
	public String executeForString(HttpRequestBase request) throws IOException {
		HttpResponse response = execute(request);
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			EntityUtils.consume(entity);
			return null;
		}
		return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
	}
}
