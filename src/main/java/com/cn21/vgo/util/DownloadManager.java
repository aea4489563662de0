/*
 * Downloads URLs with HTTP GET into files named after the URL's hashCode, one at a time on a
 * single background thread, and posts progress as DownloadEvents on the default EventBus. The
 * enqueue methods queue a task only when the URL is not already active, and start a DownloadWorker
 * if the manager is paused. The worker takes tasks until stop() sets paused, clears the queue and
 * active set, and shuts the executor down. Cancelling only silences a URL's events; a running
 * transfer continues.
 */
package com.cn21.vgo.util;

import android.content.Context;
import de.greenrobot.event.EventBus;

import com.cn21.vgo.camcorder.utils.PathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class DownloadManager {
	private final String tag = getClass().getSimpleName();
	
	private Context context;
	/**
	 * URLs that are queued or running, guarded by their own monitor. This makes enqueueing
	 * idempotent and hides partial files from getLocalPath.
	 */
	private HashSet<String> activeUrls = new HashSet<String>(10);
	private HashSet<String> cancelledUrls = new HashSet<String>(10);
	private int connectTimeout = 30000;
	private int readTimeout = 15000;
	/**
	 * Starts true so that the first enqueue launches a worker. It is volatile because the worker
	 * thread reads it while callers write it.
	 */
	volatile boolean paused = true;
	private ExecutorService executor;
	/**
	 * Shared with DownloadWorker, which blocks on take() until a task arrives.
	 */
	LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
	
	public DownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * @param url
	 * @return The local path if the url is already downloaded, null otherwise.
	 */
	public String getLocalPath(String url) {
		if (!isDownloading(url)) {
			String downloadDir = PathUtils.getDownloadDir(context);
			// Only the default download directory is checked, so files saved by
			// enqueueDownloadToDir are not found here.
			File outputFile = new File(downloadDir, url.hashCode() + "");
			if (outputFile.exists()) {
				return outputFile.getAbsolutePath();
			}
		}
		return null;
	}
	
	public boolean isDownloading(String url) {
		synchronized (activeUrls) {
			return activeUrls.contains(url);
		}
	}
	
	final void downloadFile(String tag, String urlString, String outputDir) {
		File outputFile = null;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		HttpURLConnection conn = null;
		try {
			if (outputDir == null) {
				String downloadDir = PathUtils.getDownloadDir(context);
				outputFile = new File(downloadDir, urlString.hashCode() + "");
			} else {
				outputFile = new File(outputDir, urlString.hashCode() + "");
			}
			
			// An existing file counts as complete: 100 is reported with no network request.
			if (!outputFile.exists()) {
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				Logger.warn(this.tag, "do connect to " + url);
				conn.connect();
				
				int responseCode = conn.getResponseCode();
				Logger.warn(this.tag, "response code : " + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					String filePath = outputFile.getAbsolutePath();
					input = new BufferedInputStream(conn.getInputStream());
					output = new BufferedOutputStream(new FileOutputStream(outputFile));

					//read size
					int totalSize = conn.getContentLength();
					Logger.warn(this.tag, "get total size : " + totalSize);
					int lastProgress = 0;
					int actualSize = 0;
					int progress = 0;
					int size = -1;
					byte[] array = new byte[4096];
					Logger.debug(this.tag, "read data...");
					// The loop also ends when paused; the partial file left behind is deleted
					// below.
					while ((!paused) && (size = input.read(array)) != -1) {
						output.write(array, 0, size);
						actualSize += size;
						if (totalSize > 0) {
							// The long cast keeps actualSize * 100 from overflowing an int beyond
							// about 21 MB; 1,000 of 4,000 bytes gives 25.
							progress = (int) ((long) actualSize * 100 / totalSize);
						}
						if (progress > lastProgress) {
							int curProgress;
							// While reading, 100 is reported as 99, so the final 100 is sent only
							// after flush. For example, reaching 100 sets lastProgress to 100 and
							// progress to 99, and the check after flush then posts 100. With an
							// unknown length (-1), progress stays 0 and only the final 100 is
							// posted.
							if (progress == 100) {
								curProgress = 99;
							} else {
								curProgress = progress;
							}
							lastProgress = progress;
							progress = curProgress;
							notifyProgress(tag, curProgress, filePath, urlString);
						}
					}
					output.flush();
					Logger.warn(this.tag, "current progress after flush --> " + progress);
					if (totalSize > 0) {
						if (progress < 100) {
							notifyProgress(tag, 100, filePath, urlString);
						}
					} else {
						notifyProgress(tag, 100, filePath, urlString);
					}
					if (paused) {
						// Incomplete download, remove the partial file.
						FileUtils.deleteRecursively(outputFile);
					}
				} else {
					// A non-200 response is reported as -1 with no path.
					notifyProgress(tag, -1, null, urlString);
				}
			} else {
				notifyProgress(tag, 100, outputFile.getAbsolutePath(), urlString);
			}
		} catch (Exception e) {
			Logger.verboseException(this.tag, "Error in download engine ", e);
			// Any failure deletes the partial file and reports -1.
			FileUtils.deleteRecursively(outputFile);
			notifyProgress(tag, -1, null, urlString);
		} finally {
			FileUtils.closeQuietly(input);
			FileUtils.closeQuietly(output);
			if (conn != null) {
				conn.disconnect();
			}
			// Freeing the URL here lets it be enqueued again later.
			synchronized (activeUrls) {
				activeUrls.remove(urlString);
			}
			synchronized (cancelledUrls) {
				cancelledUrls.remove(urlString);
			}
			
			Logger.debug(this.tag, "end download!");
		}
	}

	private void notifyProgress(String tag, int progress, String filePath, String urlString) {
		// Events are dropped for cancelled URLs and while paused, so a stopped download posts
		// nothing.
		if (!isCancelled(urlString) && !paused) {
			DownloadEvent event = new DownloadEvent();
			event.progress = progress;
			event.filePath = filePath;
			event.url = urlString;
			event.tag = tag;
			EventBus.getDefault().post(event);
		} else {
			Logger.warn(this.tag, "cancel notify --> " + urlString);
		}
	}
	
	private boolean isCancelled(String urlString) {
		synchronized (cancelledUrls) {
			return cancelledUrls.contains(urlString);
		}
	}
	
	public void enqueueDownload(String tag, String url) {
		if (tag == null) {
			throw new RuntimeException("the receiver tag of download state is null");
		}
		Logger.warn(this.tag, "add download : " + url);
		synchronized (activeUrls) {
			// add returns false for a URL that is already queued or running, so it is never queued
			// twice. The worker may start before the task is added, because it waits on take().
			if (activeUrls.add(url)) {
				startWorker();
				taskQueue.add(new DownloadTask(this, tag, url));
			}
		}
		synchronized (cancelledUrls) {
			// Enqueueing again undoes an earlier cancel, so events resume.
			cancelledUrls.remove(url);
		}
	}
	
	public void enqueueDownloadToDir(String tag, String url, String outputDir) {
		if (tag == null) {
			throw new RuntimeException("the receiver tag of download state is null");
		}
		
		Logger.warn(this.tag, "add download : " + url + ", dir : " + outputDir);
		synchronized (activeUrls) {
			if (activeUrls.add(url)) {
				startWorker();
				taskQueue.add(new DownloadToDirTask(this, tag, url, outputDir));
			}
		}
		synchronized (cancelledUrls) {
			cancelledUrls.remove(url);
		}
	}
	
	public void cancelDownload(String url) {
		synchronized (activeUrls) {
			activeUrls.remove(url);
		}
		synchronized (cancelledUrls) {
			cancelledUrls.add(url);
		}
	}
	
	/**
	 * Pause download.
	 */
	public void stop() {
		paused = true;
		taskQueue.clear();
		synchronized (activeUrls) {
			activeUrls.clear();
		}
		if (executor != null) {
			// shutdownNow interrupts a worker blocked in take(); it then sees paused and exits.
			executor.shutdownNow();
			executor = null;
		}
	}
	
	private void startWorker() {
		// A new worker starts only from the paused state, so enqueueing while running only adds to
		// the queue.
		if (paused) {
			paused = false;
			
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
			
			executor.execute(new DownloadWorker(this));
		}
	}
	
	public static class DownloadEvent {
		public String filePath;
		public int progress = 0;
		public String url;
		public String tag;
		
		@Override
		public int hashCode() {
			// Equality and hash use only url, so events for one URL compare equal whatever their
			// progress, tag or path.
			return url != null ? url.hashCode() : super.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			return o != null && o instanceof DownloadEvent && url != null && url.equals(((DownloadEvent) o).url);
		}
	}
	
}
