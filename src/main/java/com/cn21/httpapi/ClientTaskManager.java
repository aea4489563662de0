/*
 * Runs client tasks on one shared thread pool and tracks tasks that register themselves as
 * running. shutdownAll stops the pool and asks each registered task to shut down. The list of
 * running tasks is guarded by its own monitor.
 */
package com.cn21.httpapi;

import android.util.Log;

import com.cn21.task.ClientTaskBase;
import com.cn21.util.NonInstantiable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ClientTaskManager extends NonInstantiable {
	
	public static final int corePoolSize = 3;
	public static final int maxPoolSize = 8;

	protected ClientTaskManager() {
		super(true);
	}

	/**
	 * Holder idiom: class initialization builds the instance once, on the first getInstance call.
	 */
	private static final class TaskManagerHolder {
		private static ClientTaskManager instance = new ClientTaskManager();
	}

	public static final ClientTaskManager getInstance() {
		return TaskManagerHolder.instance;
	}

	/**
	 * execute request for the runnable
	 */
	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * add a task into the running queue ,for controling the task
	 */
	public void addRunningTask(ClientTaskBase task) {
		synchronized (runningTasks) {
			runningTasks.add(task);
		}
	}

	/**
	 * remove a task from the running queue and shut it down
	 */
	public void removeRunningTask(ClientTaskBase task) {
		if(task != null) {
			Log.i("ClientTaskManager","finish running task ! task id:" + task.m_taskId);
			synchronized(runningTasks) {
				runningTasks.remove(task);
				task.shutdown();
			}
		}
	}
	/**
	 * shtdown the thread pool and request to finish all the running task
	 */
	public List<Runnable> shutdownAll() {
		Log.i("ClientTaskManager","shut down thred pool and the running task now!");
		List<Runnable> waitingtasks = executor.shutdownNow();
		ArrayList<ClientTaskBase> tasks = null;
		synchronized (runningTasks) {
			// Snapshot under the lock, then call shutdown outside it, so task shutdown code never
			// runs while the list is locked.
			tasks = new ArrayList<ClientTaskBase>(runningTasks);
		}
		for (ClientTaskBase task : tasks) {
			task.shutdown();
		}

		return waitingtasks;
	}
	
	/**
	 * Keep this above executor, because field initializers run in order and a null queue would
	 * make the executor constructor throw.
	 */
	private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(); 
	/**
	 * With this unbounded queue the pool never grows past its 3 core threads, and extra tasks
	 * wait. Idle keep-alive is 86400 s, one day.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 8, 60 * 60 * 24,TimeUnit.SECONDS,taskQueue);
	
	private ArrayList<ClientTaskBase> runningTasks = new ArrayList<ClientTaskBase>();
}
