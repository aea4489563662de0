/*
 * Builds a signed form POST and handles its reply. The request carries the app key, the device id
 * and the comma-joined registered app keys, and goes to the URL stored under serverUrl in
 * m_params. The overridden HttpRequestTask hooks supply the URL, the form header and the UTF-8
 * form entity. selfDealWithResponse passes either the body or the error to a
 * ClientGetListListener. m_params must already hold serverUrl when the body is built, because both
 * the URL and the signature read it.
 */
package com.cn21.task;

import android.util.Log;

import com.cn21.httpapi.ClientGetListListener;
import com.cn21.httpapi.HttpRequestTask;
import com.cn21.httpapi.PushAppClient;
import com.cn21.push.PushService;
import com.cn21.util.Md5Util;
import com.cn21.util.MetaDataUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * ClientTaskGetMqttInfo-获取mqtt信息
 */
public class ClientTaskGetMqttInfo extends HttpRequestTask {
	
	public ClientTaskGetMqttInfo() {
		super("POST");
	}
	
	@Override
	protected List<NameValuePair> selfGetHttpBody(){
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("appKey", MetaDataUtil.getMetaString(m_context, "21cn_apikey")));
		nameValuePairList.add(new BasicNameValuePair("deviceId", PushService.deviceId));
		nameValuePairList.add(new BasicNameValuePair("registeredApps", getRegisteredAppkey()));
		// The sign pair is added last, so the signature covers only the three pairs before it and
		// never itself.
		nameValuePairList.add(new BasicNameValuePair("sign", createSign(nameValuePairList, (String) m_params.get("serverUrl"))));
		return nameValuePairList;
	}
	
	private String createSign(List<NameValuePair> nameValuePairList, String serverUrl) {
		StringBuilder signSrBuilder = new StringBuilder();
		// The signature text starts with the base class's method name followed directly by the
		// URL, with no separator.
		signSrBuilder.append(HTTP_METHOD+serverUrl);
		
		ArrayList<String> signParamsList = new ArrayList<String>();
		if (null != nameValuePairList && nameValuePairList.size() > 0) {
			for (NameValuePair param : nameValuePairList) {
				signParamsList.add(param.getName() + "=" + param.getValue());				
			}
		}
		// Sorting makes the signature independent of insertion order. For example, appKey=k,
		// deviceId=d and registeredApps=a,b append as appKey=kdeviceId=dregisteredApps=a,b. A null
		// value is concatenated as the text null.
		Collections.sort(signParamsList);
		for (String param : signParamsList) {
			signSrBuilder.append(param);	
		}
		
		// logged before the secret key is appended
		Log.d("ClientTaskGetMqttInfo", signSrBuilder.toString());
		// The secret meta-data value goes after the logged part. The whole string is then
		// URL-encoded with the platform default charset and passed to Md5Util.md5.
		signSrBuilder.append(MetaDataUtil.getMetaString(m_context, "21cn_secretkey"));
		
		// If encoding or hashing throws, the stack trace is printed and the empty string is sent
		// as the sign.
		String sign = "";
		try {
			sign = Md5Util.md5(URLEncoder.encode(signSrBuilder.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return sign;
	}

	private String getRegisteredAppkey() {
		Set<String> registeredAppKeys = PushService.getAppKeys();
		
		StringBuilder registeredAppKeysBuilder = new StringBuilder();
		// Puts a comma before each key, so keys a and b give ",a,b", and substring(1) then drops
		// the first comma to give "a,b". The key order is whatever order the returned Set iterates
		// in. An empty set returns null.
		for (String string : registeredAppKeys) {
			registeredAppKeysBuilder.append(",").append(string);
		}
		return registeredAppKeysBuilder.toString().length() > 0 ? registeredAppKeysBuilder.toString().trim().substring(1): null;
	}
	
	@Override
	protected String selfGetUrl(){
		String url = (String) m_params.get("serverUrl");
		Log.d("ClientTaskGetChannelList", "url:" + url);
		return url;
	}
	
	@Override
	public void selfDealWithResponse(InputStream is, PushAppClient.Client_Error error, Object listener){
		//responseResult包含了接口返回信息，包括返回序列化完成的对象或者json字符串，后续由各自的task进行处理
		String responseBody = null;
		// When a result exists, its error replaces the one passed in. The body is forwarded only
		// on success, so with any other error the listener gets a null body.
		ResponseResult responseResult = getResponseObject(is, error);
		if(responseResult != null){
			error = responseResult.error;
			if( error == PushAppClient.Client_Error.CLIENT_ERROR_SUCCESS )
				responseBody = responseResult.body;
		}
		if(listener != null && listener instanceof ClientGetListListener)
			((ClientGetListListener) listener).onGetNewsListResponse( responseBody, error);
	}

	@Override
	protected void httpPostSetEntity() throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairList = selfGetHttpBody();
		Log.d("ClientTaskDoGet", "HttpBody=>"+(nameValuePairList == null?"null":nameValuePairList.toString()));
		// A null pair list leaves the POST without an entity.
		if(nameValuePairList != null){
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairList, "UTF-8");
			((HttpPost) this.httpRequest).setEntity(entity);
		}
	}

	@Override
	protected void httpSetHeader() {
		httpRequest.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
	}
}
