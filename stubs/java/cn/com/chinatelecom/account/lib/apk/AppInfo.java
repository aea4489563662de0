/*
 * Stand-in for the operator sign-in SDK's AppInfo (the SDK is not rebuilt; see GUIDE.md).
 * It holds the app's sign-in credentials and signs the sign-in requests for the stub server.
 */
package cn.com.chinatelecom.account.lib.apk;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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
		if (appSecret == null) {
			sign = null;
			return;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] digest = mac.doFinal(("clientId=" + clientId + "&timeStamp=" + timeStamp).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			sign = sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException("HmacSHA1 unavailable", e);
		}
	}
}
