/*
 * Front-end singleton that submits tasks to the shared ClientTaskManager pool and defines the
 * Params map and Client_Error codes the tasks use. The Android Context stored by setContext is
 * static and feeds the server URL lookup. requestMqttInfo builds a task through TaskFactory and
 * runs it, and shutdown stops the pool for every caller.
 */
package com.cn21.httpapi;

import android.content.Context;

import com.cn21.task.ClientTaskBase;
import com.cn21.util.NonInstantiable;

import java.util.HashMap;
import java.util.List;

/**
 * 前端接口类
 *
 */
public class PushAppClient extends NonInstantiable{
	public static class Params extends HashMap<Object, Object> {
		private static final long serialVersionUID = 1L;
	}
	public enum Client_Error {
		CLIENT_ERROR_SUCCESS(0),
		CLIENT_ERROR_LACKOFPARAMS(4000),
		CLIENT_ERROR_INVALIDPARAMS(4001),
		CLIENT_ERROR_PARAMSENCODE_ERROR(4002),
		CLIENT_ERROR_DATAOPERATION(5000),
		CLIENT_ERROR_OTHERS(9000),
		CLIENT_ERROR_NETWORK(10000),
		CLIENT_ERROR_FILEIO(10001),
		CLIENT_ERROR_RESPONSEDATA(11000);

		private final int code;

		Client_Error(int code) {
			this.code = code;
		}

		public int code() {
			return code;
		}
		/**
		 * Linear search over values. Unknown codes fall back to CLIENT_ERROR_OTHERS, for example
		 * 1234 → OTHERS.
		 */
		public static Client_Error valueOfCode(int code){
			for(Client_Error model : values()){
				if(model.code() == code)
					return model;
			}
			return CLIENT_ERROR_OTHERS;
		}
	}

	private static Context appContext;
	protected PushAppClient() {
		super(true);
	}

	private static final class PushAppClientHolder {
		private static PushAppClient instance = new PushAppClient();
	}

	public static final PushAppClient getInstance() {
		return PushAppClientHolder.instance;
	}

	public Context getContext() {
		return appContext;
	}
	/**
	 * 提交任务到任务管理器执行
	 */
	private boolean submitTask(ClientTaskBase task) {
		boolean result = false;
		if (task != null) {
			ClientTaskManager.getInstance().execute(task);
			result = true;
		}
		return result;
	}
	/**
	 * close the app client instance
	 */
	public void shutdown() {
		ClientTaskManager.getInstance().shutdownAll();
	}

	public void setContext(Context context){
		this.appContext=context;
	}
	/**
	 * 请求MQTT连接信息
	 */
	public ClientTaskBase requestMqttInfo(List<Params> params, ClientGetListListener listener) {
		Params taskParams = new Params();
		// Uses whatever context setContext stored, which is null if it was never called.
		taskParams.put("serverUrl", HttpApiUtils.getPushServerUrl(appContext));
		taskParams.put("params", params);
		ClientTaskBase task = TaskFactory.createTask(ClientTaskBase.ClientTaskId.GET_MQTT_INFO, taskParams, listener);
		// Returning the task lets the caller shut it down; null means the factory produced no
		// task.
		return submitTask(task) ? task : null;
	}

}
