/*
 * Holds an app key and secret fixed at construction and an access token set later. HttpClient2
 * reads all three to sign a request, and sends an empty token while it is still null.
 */
package com.cn21.edrive.sdk.entity;

/**
 * 应用验证信息：AppKey、AppSecret 以及用户授权后得到的 AccessToken，HttpClient2 用它给请求签名.
 */
public class AppVerifyBO {

	/** 应用Key */
	private String appKey;

	/** 应用密钥 */
	private String appSecret;

	/** 用户授权令牌 */
	private String accessToken;

	public AppVerifyBO(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
