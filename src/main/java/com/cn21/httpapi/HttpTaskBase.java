/*
 * Shared helpers for HTTP tasks: 30-second connect and socket timeouts, and temporary files
 * created in the directory HttpApiUtils.getCacheDirectory gives for m_context.
 */
package com.cn21.httpapi;

import com.cn21.task.ClientTaskBase;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP 网络任务基类
 *
 *
 */
public abstract class HttpTaskBase extends ClientTaskBase {

	/**
	 * 创建网络连接参数
	 * 
	 * @return HttpParams 网络连接参数
	 */
	protected final HttpParams createHttpParams() {
		// Set the default HTTP parameters
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		return params;
	}

	/**
	 * construct a temporary cache file
	 */
	protected File getCacheFile() {
		File  cacheFile = null;
		try {
			// A random UUID prefix keeps names distinct, and a null suffix makes
			// File.createTempFile use ".tmp". Returns null if creation fails.
			cacheFile =  File.createTempFile(UUID.randomUUID().toString(), null, HttpApiUtils.getCacheDirectory(m_context));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cacheFile;
	}
	protected File getCacheFile(String prefix,String suffix) {
		File  cacheFile = null;
		try {
			// File.createTempFile rejects prefixes shorter than three characters with
			// IllegalArgumentException, which this catch does not handle.
			cacheFile =  File.createTempFile(prefix, suffix,HttpApiUtils.getCacheDirectory(m_context));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cacheFile;
	}


	private FileDownloader m_httpConn = null;
	@SuppressWarnings("unused")
	private int m_maxTryTimes = 2;
	
	
}
