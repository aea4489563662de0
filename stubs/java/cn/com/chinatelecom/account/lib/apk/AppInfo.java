/*
 * Stand-in for the operator sign-in SDK's AppInfo (the SDK is not rebuilt; see README.md, stubs/).
 * It holds the app's sign-in credentials and signs the sign-in requests for the stub server.
 */
package cn.com.chinatelecom.account.lib.apk;

import com.cn21.edrive.utils.CodecUtil;

public class AppInfo {
	public String clientId;
	public String appSecret;
	public String timeStamp;
	public String sign;

	/**
	 * sign = lower-case hex of HMAC-SHA1("clientId=<clientId>&timeStamp=<timeStamp>") keyed with
	 * appSecret. Without a secret no sign can be made and sign stays null.
	 */
	public void generateSign() {
		sign = appSecret == null ? null
				: CodecUtil.sign("clientId=" + clientId + "&timeStamp=" + timeStamp, appSecret);
	}
}
