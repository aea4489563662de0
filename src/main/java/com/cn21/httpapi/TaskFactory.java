package com.cn21.httpapi;

import android.util.Log;

import com.cn21.task.ClientTaskBase;

/**
 * Builds a task from the class name its ClientTaskId carries.
 */
public class TaskFactory {

	/**
	 * Returns null when the class cannot be loaded or instantiated.
	 */
	public static ClientTaskBase createTask(ClientTaskBase.ClientTaskId taskId, PushAppClient.Params params, Object listener) {
		ClientTaskBase task = null;
		try {
			Class<?> taskClass = Class.forName(taskId.getClassName());
			task = (ClientTaskBase) taskClass.newInstance();
			task.m_taskId = taskId;
			task.m_params = params;
			task.m_listener = listener;
		} catch (Exception e) {
			Log.e("TaskFactory", "create task failed:" + taskId.getClassName(), e);
			task = null;
		}
		return task;
	}
}
