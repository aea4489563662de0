/*
 * Builds and sends HTTP POST requests through the shared HttpExecutor, turning an object's fields
 * into key=value parameters by reflection. postForm and postEncoded append UrlSigner output to
 * url, postHtml appends the encoded parameters themselves, and postMultipart places raw parameters
 * in a multipart body. Each append changes the url field, so calling a post method twice on one
 * instance extends the URL twice, and appendParams adds to the same field. The last request is
 * kept in request so that abort() can cancel it.
 */
package com.cn21.vgo.message;

import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.ReflectUtils;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;

public class PostTool {
	private String url;
	private HttpPost request;
	private static final String TAG = "PostTool";

	public PostTool(String url) {
		this.url = url;
	}

	public static PostTool create(String url) {
		return new PostTool(url);
	}

	/**
	 * Cancels only a request that is still live and drops the reference, so a second call does
	 * nothing.
	 */
	public void abort() {
		if (request != null && !request.isAborted()) {
			request.abort();
			request = null;
		}
	}

	public HttpResponse postForm(Object bodyObj) throws Exception {
		String source = encodeParams(bodyObj);
		Logger.verbose(TAG, source);
		// What UrlSigner.sign() returns for the encoded fields is appended to url; no entity is
		// set on this request.
		url += UrlSigner.sign(source);
		Logger.verbose(TAG, "Post url-->>: " + url);
		request = new HttpPost(url);
		request.addHeader("Connection", "keep-alive");
		request.addHeader("Chartset", "UTF-8");
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");

		return HttpExecutor.getInstance().execute(request);
	}

	public HttpResponse postEncoded(String params) throws Exception {
		Logger.verbose(TAG, params);
		// Same as postForm but takes an already encoded parameter string, which is how ApiClient
		// calls it.
		url += UrlSigner.sign(params);
		Logger.verbose(TAG, "Post url-->>: " + url);
		request = new HttpPost(url);
		request.addHeader("Connection", "keep-alive");
		request.addHeader("Chartset", "UTF-8");
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");

		return HttpExecutor.getInstance().execute(request);
	}
	
	public HttpResponse postHtml(Object bodyObj)
			throws ClientProtocolException, IOException, URISyntaxException,
			Exception {
		String source = encodeParams(bodyObj);
		Logger.verbose(TAG, source);
		// Unlike postForm, the encoded parameters are appended unsigned, and the content type is
		// text/html.
		url += source;
		Logger.verbose(TAG, "Post url-->>: " + url);
		request = new HttpPost(url);
		request.addHeader("Connection", "keep-alive");
		request.addHeader("Chartset", "UTF-8");
		request.addHeader("Content-Type", "text/html");

		return HttpExecutor.getInstance().execute(request);
	}

	public HttpResponse postMultipart(Object bodyObj)
			throws ClientProtocolException, IOException, URISyntaxException,
			Exception {
		// Parameters go unencoded into the multipart entity through UrlSigner.signMultipart(), and
		// url is left unchanged. Filling after setEntity() works because the same entity object is
		// attached.
		String source = encodeParamsRaw(bodyObj);
		Logger.verbose(TAG, source);
		Logger.verbose(TAG, "Post url-->>: " + url);
		MultipartEntity mpe = new MultipartEntity();
		request = new HttpPost(url);
		request.setEntity(mpe);
		UrlSigner.signMultipart(source, mpe);
	
		return HttpExecutor.getInstance().execute(request);
	}

	public String encodeParams(Object object)
			throws UnsupportedEncodingException {
		String source = "";

		// A null object, or one with no fields, yields an empty string.
		if (null == object) {
			return source;
		}

		Map<String, Object> map = ReflectUtils.toFieldMap(object);
		if (null == map || map.isEmpty()) {
			return source;
		}
		StringBuilder sb = new StringBuilder();

		Set<Entry<String, Object>> set = map.entrySet();
		// Pairs are joined with "&" in the map's iteration order; for example, fields name "a b",
		// page -1 and ids [1, 2] give "name=a+b&page=&ids=%5B1%2C2%5D".
		for (Entry<String, Object> pair : set) {
			String k = pair.getKey();
			Object ov = pair.getValue();

			if (sb.length() > 0) {
				sb.append("&");
			}

			sb.append(k);
			sb.append("=");

			// A null value fails every instanceof test and reaches the last branch, which writes
			// "k=" with an empty value.
			if (ov instanceof List) {
				String strValue = ov == null ? "" : new Gson().toJson(ov);
				sb.append(URLEncoder.encode(strValue, "UTF-8"));
			} else if (ov instanceof Integer) {
				if (null != ov) {
					Integer intV = (Integer) ov;
					// -1 is written as an empty value, for both Integer and Long.
					String value = intV == -1 ? "" : intV.toString();
					sb.append(URLEncoder.encode(value, "UTF-8"));
				}
			} else if (ov instanceof Long) {
				if (null != ov) {
					Long intV = (Long) ov;
					String value = intV == -1 ? "" : intV.toString();
					sb.append(URLEncoder.encode(value, "UTF-8"));
				}
			} else {
				String value = ov == null ? "" : ov.toString();
				sb.append(URLEncoder.encode(value, "UTF-8"));
			}

		}

		source = sb.toString();

		return source;
	}
	
	/**
	 * Builds the same key=value string as encodeParams but without URL-encoding, for the multipart
	 * body; a Long falls to the last branch, so a Long -1 stays "-1".
	 */
	public String encodeParamsRaw(Object object)
			throws UnsupportedEncodingException {
		String source = "";

		if (null == object) {
			return source;
		}

		Map<String, Object> map = ReflectUtils.toFieldMap(object);
		if (null == map || map.isEmpty()) {
			return source;
		}
		StringBuilder sb = new StringBuilder();

		Set<Entry<String, Object>> set = map.entrySet();
		for (Entry<String, Object> pair : set) {
			String k = pair.getKey();
			Object ov = pair.getValue();

			if (sb.length() > 0) {
				sb.append("&");
			}

			sb.append(k);
			sb.append("=");

			if (ov instanceof List) {
				String strValue = ov == null ? "" : new Gson().toJson(ov);
				sb.append(strValue);
			} else if (ov instanceof Integer) {
				if (null != ov) {
					Integer intV = (Integer) ov;
					String value = intV == -1 ? "" : intV.toString();
					sb.append(value);
				}
			} else {
				String value = ov == null ? "" : ov.toString();
				sb.append(value);
			}

		}

		source = sb.toString();

		return source;
	}


	/**
	 * 根据对象生成请求参数字段，依次添加
	 */
	public String appendParams(Object object){
		try {
			// The encoded string is appended directly with no "?" or "&" between, so url must
			// already end where parameters may begin; an encoding failure leaves url unchanged.
			url += encodeParams(object);
			Logger.verbose(TAG, url);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return url;
	}
}
