package com.cn21.vgo.camcorder;

import com.cn21.vgo.VGOApplication;

import java.util.concurrent.Executor;

/**
 * 包含第三方服务授权认证需要使用的配置参数
 *
 */
public class AuthConfig {
	
	/**
	 * 用来保存授权信息的本地文件名称
	 */
	public static final String AUTHORIZATION_FILE_NAME = "authorization_21cn.cfg";

	/**
	 * 第三方服务的提供者ID
	 */
	public static final String PROVIDER_ID = "21cn";
	
	/**
	 * 用来执行异步服务请求调用的线程池对象
	 */
	public static final Executor TASK_EXECUTOR = VGOApplication.getInstance().getThreadPool();

}
