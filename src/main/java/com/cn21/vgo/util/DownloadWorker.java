/*
 * Runs on the manager's executor thread at background priority, taking queued tasks and running
 * each in turn until the manager is paused.
 */
package com.cn21.vgo.util;

import android.os.Process;

class DownloadWorker implements Runnable {
	final DownloadManager manager;
	
	DownloadWorker(DownloadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Runnable task = null;
		while (!manager.paused) {
			try {
				task = manager.taskQueue.take();
				if (task != null && !manager.paused) {
					task.run();
				}
			} catch (InterruptedException e) {
				// stop() interrupts take(); paused then ends the loop.
				if (manager.paused) {
					break;
				} else {
					continue;
				}
			}
		}
	}
}
