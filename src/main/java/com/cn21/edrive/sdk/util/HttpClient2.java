/*
 * Sends cloud drive API requests through two shared clients built on first use: one asks for and
 * decodes compressed responses, the other has compression turned off. The public helpers only
 * attach a body or extra headers, and all of them then go through execute. execute signs the
 * request when credentials are given, sends it, turns IO failures and non-2xx statuses into
 * EdriveException, and buffers the body.
 */
package com.cn21.edrive.sdk.util;

import com.cn21.edrive.sdk.EdriveException;
import com.cn21.edrive.sdk.entity.AppVerifyBO;
import com.cn21.edrive.utils.CodecUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 云盘接口的HTTP调用.
 * <p>
 * 给出 AppVerifyBO 时请求带签名头：Edrive-AppKey、Edrive-AccessToken、Edrive-Timestamp、
 * Edrive-Signature，签名为 CodecUtil.sign("AppKey=..&AccessToken=..&Operate=<方法>&RequestURI=<路径>&Timestamp=..", AppSecret)，
 * 路径不含查询串，没有 AccessToken 时按空串计算。
 * <p>
 * 非2xx应答抛出 EdriveException，消息含状态码和应答体(如 {"code":"FileNotFound","message":"..."})。
 * 应答体读入内存，调用方 abort() 请求后仍可读取。
 */
public class HttpClient2 {

	/**
	 * Timeouts in milliseconds, 30 s to connect and 60 s between reads, shared by both clients
	 * through newBuilder.
	 */
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int SOCKET_TIMEOUT = 60 * 1000;

	/** 请求 gzip 压缩应答的客户端 */
	private static CloseableHttpClient gzipClient;
	/** 不压缩应答的客户端 */
	private static CloseableHttpClient plainClient;

	public static HttpResponse executeGet(HttpGet httpGet, boolean bGzip, AppVerifyBO appVerify) throws EdriveException {
		return execute(httpGet, bGzip, appVerify);
	}

	public static HttpResponse executePost(HttpPost httpPost, List<NameValuePair> nvPairs, boolean bGzip, AppVerifyBO appVerify)
			throws EdriveException {
		// A null list keeps any entity the caller has already set; any list, even an empty one,
		// replaces it with a UTF-8 form body.
		if (nvPairs != null) {
			httpPost.setEntity(new UrlEncodedFormEntity(nvPairs, Consts.UTF_8));
		}
		return execute(httpPost, bGzip, appVerify);
	}

	public static HttpResponse executePut(HttpPut httpPut, List<Header> headers, byte[] data, boolean bGzip, AppVerifyBO appVerify)
			throws EdriveException {
		// Extra headers are added, so repeated names are all kept; the signing headers set later
		// in execute use setHeader and replace any header of the same name passed here.
		addHeaders(httpPut, headers);
		httpPut.setEntity(new ByteArrayEntity(data, ContentType.APPLICATION_OCTET_STREAM));
		return execute(httpPut, bGzip, appVerify);
	}

	/**
	 * 以 POST 方式上传本地文件，请求体即文件内容.
	 */
	public static HttpResponse uploadFile(HttpPost httpPost, List<Header> headers, String localPath, boolean bGzip, AppVerifyBO appVerify)
			throws EdriveException {
		return sendFile(httpPost, headers, localPath, bGzip, appVerify);
	}

	/**
	 * 以 PUT 方式上传本地文件，请求体即文件内容.
	 */
	public static HttpResponse putFile(HttpPut httpPut, List<Header> headers, String localPath, boolean bGzip, AppVerifyBO appVerify)
			throws EdriveException {
		return sendFile(httpPut, headers, localPath, bGzip, appVerify);
	}

	private static HttpResponse sendFile(HttpEntityEnclosingRequestBase request, List<Header> headers, String localPath, boolean bGzip,
			AppVerifyBO appVerify) throws EdriveException {
		addHeaders(request, headers);
		// FileEntity opens the file only when the request is written, so a missing or unreadable
		// file fails inside execute as an IOException and becomes an EdriveException.
		request.setEntity(new FileEntity(new File(localPath), ContentType.APPLICATION_OCTET_STREAM));
		return execute(request, bGzip, appVerify);
	}

	private static void addHeaders(HttpRequestBase request, List<Header> headers) {
		if (headers != null) {
			for (Header header : headers) {
				request.addHeader(header);
			}
		}
	}

	private static HttpResponse execute(HttpRequestBase request, boolean bGzip, AppVerifyBO appVerify) throws EdriveException {
		if (appVerify != null) {
			sign(request, appVerify);
		}
		HttpResponse response;
		try {
			response = getClient(bGzip).execute(request);
		} catch (IOException e) {
			throw new EdriveException(request.getMethod() + " " + request.getURI() + " failed: " + e, e);
		}
		int status = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		try {
			// Any status outside 200-299 is an error, including a redirect the client did not
			// follow itself.
			if (status < 200 || status >= 300) {
				// Reading the error body consumes the entity and frees the connection; a response
				// with no entity gives empty text.
				String body = entity == null ? "" : EntityUtils.toString(entity, Consts.UTF_8);
				throw new EdriveException(request.getMethod() + " " + request.getURI() + ": " + status + " " + body);
			}
			if (entity != null) {
				// The body is copied into memory so the caller can read it after the connection is
				// freed or the request is aborted; a large body is held in memory whole.
				response.setEntity(new BufferedHttpEntity(entity));
				EntityUtils.consume(entity);
			}
		} catch (IOException e) {
			// The status EdriveException thrown above is not an IOException, so it passes through
			// unchanged.
			throw new EdriveException(request.getMethod() + " " + request.getURI() + " failed: " + e, e);
		}
		return response;
	}

	private static void sign(HttpRequestBase request, AppVerifyBO appVerify) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		String accessToken = appVerify.getAccessToken() == null ? "" : appVerify.getAccessToken();
		// getRawPath drops the query and keeps percent-encoding, so a request to /a%20b?x=1 is
		// signed as /a%20b; the timestamp string signed here is the same one sent in
		// Edrive-Timestamp.
		String data = "AppKey=" + appVerify.getAppKey() + "&AccessToken=" + accessToken + "&Operate=" + request.getMethod()
				+ "&RequestURI=" + request.getURI().getRawPath() + "&Timestamp=" + timestamp;
		request.setHeader("Edrive-AppKey", appVerify.getAppKey());
		request.setHeader("Edrive-AccessToken", accessToken);
		request.setHeader("Edrive-Timestamp", timestamp);
		request.setHeader("Edrive-Signature", CodecUtil.sign(data, appVerify.getAppSecret()));
	}

	/**
	 * synchronized so that concurrent first calls build only one client of each kind; nothing in
	 * this class closes either client.
	 */
	private static synchronized CloseableHttpClient getClient(boolean bGzip) {
		if (bGzip) {
			if (gzipClient == null) {
				gzipClient = newBuilder().build();
			}
			return gzipClient;
		}
		if (plainClient == null) {
			// With content compression disabled, the client sends no Accept-Encoding header and
			// hands the body over exactly as received.
			plainClient = newBuilder().disableContentCompression().build();
		}
		return plainClient;
	}

	private static HttpClientBuilder newBuilder() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
		// useSystemProperties lets JVM proxy and TLS system properties apply to both clients.
		return HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config);
	}
}
