/*
 * Downloads batches of files over HTTP for a subclass that supplies the lists and judges each
 * result. download keeps fetching lists from getDownloadList until it returns null, cancel is
 * called, or handleDownloadResult returns false. It retries each file and reports the outcome
 * through onFinished. cancel may come from another thread and aborts the current connection.
 */
package com.cn21.httpapi;

import android.util.Log;

import com.cn21.task.ClientTaskBase;
import com.cn21.util.FileSystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class DownloadFiles {

	public static class DownloadObjectList extends ArrayList<DownloadObject> {
		private static final long serialVersionUID = 1L;
	}

	public static class DownloadObject {
		public boolean downloaded = false;
		public String url = null;
		public String tag = null;
		public String path = null;
		public boolean absolutePath = false;
		public String thumbUrl = null;
		public String name = null;
		public String md5 = null;
		public Object extra = null;
		public String mimeType = "";
		public int width = 0;
		public int height = 0;
		public int size = 0;
		public ClientTaskBase task = null;
		public ClientDownloadImageFeedbackListener feedbackListener = null;
		public boolean flag = false;
	}
	public static int tryCount = 3;
	/**
	 * Returns the last file's outcome, or false if none was tried. onFinished gets whether the run
	 * ended without handleDownloadResult stopping it.
	 */
	public boolean download() {
		boolean success = false;
		cancelled = false;
		File downloadDir = getDownloadDir();
		boolean loop = true;
		synchronized (this) {
			// Created under the lock so a concurrent cancel sees it and can abort it.
			httpConnection = new FileDownloader(createHttpParams());
		}
		// Cancellation is checked only here, before each new list, not between files of one list.
		while (loop && !isCancelled()) {
			boolean hasDownloadDir = downloadDir != null;
			DownloadObjectList downloadObjects = getDownloadList(hasDownloadDir);
			if (downloadObjects == null) {
				break;
			}
			for (DownloadObject downloadObject : downloadObjects) {
				int tryCount = 0;
				HttpGet httpGet = new HttpGet(downloadObject.url);
				String savedPath;
				if (downloadObject.absolutePath) {
					savedPath = downloadObject.path;
				} else {
					// Relative paths are appended with no separator, so path must start with one,
					// and downloadDir must be non-null here.
					savedPath = downloadDir.getAbsolutePath() + downloadObject.path;
				}
				Log.i("test","DownloadFiles-----------------------------------------------");
				Log.i("test","Url:" + downloadObject.url);
				Log.i("test","file path:" + savedPath);
				Log.i("test","------------------------------------------------------------");
				FileOutputStream outStreamForCache = null;
				success = false;
				// Up to four attempts per file, counted by the local tryCount. A
				// FileNotFoundException from opening the file also counts as a failed attempt, and
				// each retry reopens the stream for savedPath.
				while (!success && tryCount < 4) {
					if (outStreamForCache != null) {
						try {
							outStreamForCache.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						outStreamForCache = null;
					}
					try {
						outStreamForCache = FileSystemUtil.openOutputStream(savedPath);
						success = httpConnection.download(httpGet, outStreamForCache);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					tryCount ++;
				}
				if (outStreamForCache != null) {
					try {
						outStreamForCache.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A false reply stops the whole run, and loop=false then makes onFinished receive
				// false.
				if (!handleDownloadResult(downloadObject, success)) {
					loop = false;
					break;
				}
			}
		}
		boolean result = false;
		synchronized (this) {
			httpConnection = null;
			if (loop)  result = true;
		}

		onFinished(result);
		return success;
	}

	/**
	 * cancel http request if running
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
			if (httpConnection != null) {
				httpConnection.cancel();
			}
		}
	}

	/**
	 * check is cancelled before
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	protected abstract DownloadObjectList getDownloadList(boolean isFileBased);
	protected abstract boolean handleDownloadResult(DownloadObject downloadObject, boolean success);
	protected abstract File getDownloadDir();

	protected abstract void onFinished(boolean finished);

	protected final HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();
		// 20 s connect and read timeouts, shorter than the 30 s that HttpTaskBase uses.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		return params;
	}
	private FileDownloader httpConnection = null;
	/**
	 * Volatile so isCancelled sees a cancel made on another thread without locking.
	 */
	private volatile boolean cancelled = false;

}
