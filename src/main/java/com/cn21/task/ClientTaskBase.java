/*
 * Abstract Runnable base for client tasks. Each task carries a ClientTaskId, a
 * PushAppClient.Params object, an untyped listener and an isRunning flag, all public and set from
 * outside. It also holds a Context taken from the PushAppClient singleton when the instance is
 * constructed. Subclasses must supply shutdown().
 */
package com.cn21.task;

import android.content.Context;

import com.cn21.httpapi.PushAppClient;

/**
 * 
 * ClientTaskBase-客户端任务基类
 */
public abstract class ClientTaskBase implements Runnable {
    /*
     * 客户端任务Id通过枚举为每个任务关联两个值，一个数字ID，和一个任务类名路径
	 */
    /** 任务ID */
    public enum ClientTaskId {
		/** 获取mqtt信息 */
    	GET_MQTT_INFO("com.cn21.task.ClientTaskGetMqttInfo", 1);

		/** 枚举ID */
        private final int m_nValue;
		/** 类名 */
        private final String mClassName;

		/**
		 * @param className
		 * @param nValue
		 */
        ClientTaskId(String className, int nValue) {
            // Both values are fixed for each constant and only read back through value() and
            // getClassName(). For example, GET_MQTT_INFO gives 1 and
            // com.cn21.task.ClientTaskGetMqttInfo.
            m_nValue = nValue;
            mClassName = className;
        }

		/**
		 * 获取枚举ID
		 * @return
		 */
        public int value() {
            return m_nValue;
        }

		/**
		 * 获取类名
		 * @return
		 */
        public String getClassName() {
            return mClassName;
        }
    };

	/**任务ID*/
    public ClientTaskId m_taskId;
	/**上下文*/
    protected Context m_context = PushAppClient.getInstance().getContext();
    /**参数*/
    public PushAppClient.Params m_params = null;
	/**监听器*/
    public Object m_listener = null;
	/**是否运行*/
    public boolean isRunning = false;

	/**
	 * 关闭
	 */
    public abstract void shutdown();

}
