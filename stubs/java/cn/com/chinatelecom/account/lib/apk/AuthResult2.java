/*
 * Stand-in for the operator sign-in SDK's AuthResult2 (the SDK is not rebuilt; see README.md, stubs/):
 * the outcome of a sign-in, sent by DownloadApkActivity as Message.obj to the caller's Messenger.
 * resultCode: 0 ok, -1 no result, 8193 network error, 16387 cancelled by the user,
 * 20481 account error.
 */
package cn.com.chinatelecom.account.lib.apk;

public class AuthResult2 {
	public int resultCode;
	public String resultMsg;
	public long userId;
	public String userToken;
	public String utExpiresIn;
	public String accessToken;
	public String atExpiresIn;
	public String openId;
	public String nickName;
	public String userIconUrl;
	public String userName;
	public String mailp;

	@Override
	public String toString() {
		return "AuthResult2{resultCode=" + resultCode + ", resultMsg=" + resultMsg + ", userId=" + userId
				+ ", openId=" + openId + ", userName=" + userName + "}";
	}
}
