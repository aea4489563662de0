package com.cn21.httpapi;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs one HTTP request and copies a 2xx response body into the given stream. The timeouts come
 * from the HttpParams the tasks build. cancel() aborts the request in progress, and every later
 * download() on this instance returns false at once.
 */
public class FileDownloader {

	private static final int BUFFER_SIZE = 8192;

	private final HttpParams httpParams;
	private final DownloadFileProgressListener progressListener;
	private HttpRequestBase runningRequest = null;
	private volatile boolean cancelled = false;

	public FileDownloader(HttpParams params) {
		this(params, null);
	}

	public FileDownloader(HttpParams params, DownloadFileProgressListener listener) {
		this.httpParams = params;
		this.progressListener = listener;
	}

	/**
	 * Returns true only when the whole body was written. A non-2xx status, a network or write
	 * error, or a cancel gives false. The listener gets the number of bytes written so far after
	 * every chunk.
	 */
	public boolean download(HttpRequestBase request, OutputStream out) {
		if (cancelled) {
			return false;
		}
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(httpParams))
				.setSocketTimeout(HttpConnectionParams.getSoTimeout(httpParams))
				.build();
		CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties()
				.setDefaultRequestConfig(config).build();
		synchronized (this) {
			runningRequest = request;
		}
		boolean success = false;
		InputStream in = null;
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (status >= 200 && status < 300 && entity != null) {
				in = entity.getContent();
				byte[] buffer = new byte[BUFFER_SIZE];
				int downloadedSize = 0;
				int read;
				while (!cancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					downloadedSize += read;
					if (progressListener != null) {
						progressListener.onProgressChange(downloadedSize);
					}
				}
				out.flush();
				success = !cancelled;
			} else {
				Log.w("FileDownloader", "http status:" + status + " " + request.getURI());
				EntityUtils.consumeQuietly(entity);
			}
		} catch (IOException e) {
			Log.w("FileDownloader", "download failed:" + request.getURI() + " " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			synchronized (this) {
				runningRequest = null;
			}
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Stops the transfer in progress (from any thread) and refuses later ones.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
			if (runningRequest != null) {
				runningRequest.abort();
			}
		}
	}
}
