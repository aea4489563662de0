/*
 * Downloads one image, described by the DownloadObject stored under "downloadObject" in m_params,
 * into a file. Progress goes through ProgressForwarder to onProgress, and every path ends with
 * onTaskFinished. The task registers with ClientTaskManager while it runs, and shutdown, from any
 * thread, marks it cancelled and aborts the live FileDownloader.
 */
package com.cn21.httpapi;

import android.util.Log;

import com.cn21.httpapi.DownloadFiles.DownloadObject;
import com.cn21.httpapi.PushAppClient.Client_Error;
import com.cn21.httpapi.PushAppClient.Params;
import com.cn21.util.FileSystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public abstract class DownloadImageTask extends HttpTaskBase {

	@Override
	public void run() {
		Log.d("ClientTaskDoDownload","ClientTaskDoDownload task run now!!");
		// Both are reset on each run: the previous run's removeRunningTask called shutdown, which
		// left cancelled true, and the loop below counts maxTryTimes down.
		maxTryTimes = 2;
		cancelled = false;
		File cacheFile = getTargetFile();
		Client_Error error = Client_Error.CLIENT_ERROR_SUCCESS;
		// 将任务加到任务管理器中去
		ClientTaskManager.getInstance().addRunningTask(this);
		FileOutputStream outStreamForCache = null;
		// 获取参数
		Object objectTemp=m_params.get("downloadObject");
		// Any other type under that key throws ClassCastException here.
		DownloadObject downloadObject=(objectTemp==null)?null:(DownloadObject)objectTemp;
		if(downloadObject == null) {
			// 缺少参数
			error = Client_Error.CLIENT_ERROR_LACKOFPARAMS;
			ClientTaskManager.getInstance().removeRunningTask(this);
			onTaskFinished(error,m_params,m_listener);
			return ;
		}
		final String url = downloadObject.url;


		String savedPath = null;
		if (downloadObject.absolutePath) {
			savedPath = downloadObject.path;
		} else {
			// Relative paths go under the target directory, with a '/' added between them.
			savedPath = cacheFile.getAbsolutePath() + '/' + downloadObject.path;
		}
		ProgressForwarder progressForwarder = new ProgressForwarder(this);

		synchronized (this) {
			httpConnection = new FileDownloader(createHttpParams(),progressForwarder);
		}
		try {
			HttpGet httpGet = new HttpGet(url);
			// 将数据从HTTP请求接收到本地文件，失败计数器用于控制循环保护
			boolean result = false;
			outStreamForCache = FileSystemUtil.openOutputStream(savedPath);
			Log.d("ClientTaskDoDownload"," before D:isCancel:" + cancelled+"/m_maxTryTimes:" + maxTryTimes);
			// The decrement runs before the cancel check, so there are at most two attempts. A
			// task cancelled beforehand exits with maxTryTimes 1 and result false, giving
			// CLIENT_ERROR_NETWORK.
			while (maxTryTimes-- > 0 && !cancelled) {
				result = httpConnection.download(httpGet, outStreamForCache);
				if (result) {
					break;
				} else {
					Log.d("ClientTaskDoDownload","try down load image! try time:" + maxTryTimes);
					try {
						outStreamForCache.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					outStreamForCache = FileSystemUtil.openOutputStream(savedPath);
				}
			}
			if (!result)
				error= Client_Error.CLIENT_ERROR_NETWORK;
			// Reached only after both attempts fail: 2→1, 1→0, then the failing check leaves -1.
			if (maxTryTimes < 0) {
				error = Client_Error.CLIENT_ERROR_NETWORK;
			}

		} catch (FileNotFoundException e) {
			error=Client_Error.CLIENT_ERROR_FILEIO;
			e.printStackTrace();
		} 
		//文件处理完成，关闭输出流
		if (outStreamForCache != null){
			try {
				outStreamForCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 将任务从任务管理器中移除
		ClientTaskManager.getInstance().removeRunningTask(this);
		// Cleared under the lock so a later shutdown does not cancel a finished connection.
		synchronized (this) {
			httpConnection = null;
		}
		onTaskFinished(error,m_params,m_listener);
	}

	protected abstract File getTargetFile();
	protected abstract void onProgress(Params params, int downloadedSize);
	protected abstract void onTaskFinished(Client_Error error, Params params,Object listener);

	@Override
	public void shutdown() {
		synchronized (this) {
			cancelled = true;
			if (httpConnection != null) {
				httpConnection.cancel();
			}
		}
	}

	private FileDownloader httpConnection = null;

	private int maxTryTimes = 2;
	private boolean cancelled = false;
}
