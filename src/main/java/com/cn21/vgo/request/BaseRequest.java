/*
 * Base for the app's Volley requests: it holds the unsigned parameter string, signs it when Volley
 * asks for the body or URL, and turns each response into a typed result or an error. Subclasses
 * supply parseBody, onResult and onError; deliverResponse and deliverError are final and only
 * forward to them. The subclasses shown post an EventBus event tagged with the receiver's class
 * name. A server result of -103 on a request carrying an access token triggers a single
 * process-wide token refresh, reported back as an error type.
 */
package com.cn21.vgo.request;

import android.text.TextUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.camcorder.utils.RandomString;
import com.cn21.vgo.util.LoginManager;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.UrlSigner;

import java.io.UnsupportedEncodingException;

public abstract class BaseRequest<T> extends Request<T> {

	private int method = Request.Method.POST;
	private String cachedUrl;
	private String requestBody;
	private String receiverName;
	/**
	 * Shared by every request in the process, and only ever set, never cleared, within this class,
	 * so after the first refresh any later -103 with a token fails with a plain VolleyError.
	 */
	private static volatile boolean tokenRefreshed = false;//只尝试一次刷新accessToken
	
	/**
	 * Events are matched to subscribers by tag, which holds the receiver's class name; a null tag
	 * is rejected at construction.
	 */
	public static abstract class RequestEvent {
		private String tag;
		
		public Exception error;
		
		public RequestEvent(String tag){
			if(tag == null)
				throw new RuntimeException("the event receiver tag is null");
			this.tag = tag;
		}
		public boolean isForTag(String tag){
			if(tag == null) return false;
			return this.tag.equals(tag);
		}
		public boolean isForReceiver(Object receiver) {
			if(receiver == null) return false;
			// Compares against the class name, the same string BaseRequest stores as receiverName,
			// so an event built for one receiver of class a.B matches any instance of a.B.
			return this.tag.equals(receiver.getClass().getName());
		}
	}
	
	protected abstract void onError(VolleyError error);
	protected abstract T parseBody(String body);
	protected abstract void onResult(T result);
	
	
	public BaseRequest(Object receiver,String url,String params){
		super(Request.Method.POST, url, null);
		if (receiver == null) {
			throw new RuntimeException("response receiver is null");
		}
		receiverName = receiver.getClass().getName();
		
		// Every substring "null" is removed, so "a=null&b=1" becomes "a=&b=1"; a null params stays
		// null and produces no body.
		this.requestBody = (params != null) ? params.replace("null", "") : params;
		// Volley retry policy: 10000 ms timeout, 2 retries, backoff multiplier 1.0, so the timeout
		// stays the same on each retry.
		setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));//set retry policy
		setShouldCache(false);
		if(!TextUtils.isEmpty(requestBody))
			Logger.warn("rp",requestBody);
	}
	
	public void setReceiverName(String name) {
		receiverName = name;
	}
	
	protected String getReceiverName() {
		return receiverName;
	}
	
	@Override
	public final void deliverError(VolleyError error) {
		onError(error);
	}
	
	@Override
	protected final void deliverResponse(T response) {
		onResult(response);
	}
	
	public void setMethod(int method) {
		this.method = method;
	}
	
	protected void setRequestBody(String params){
		this.requestBody = params;
	}
	
	@Override
	public int getMethod() {
		// Returns the value from setMethod when it differs from the constructor's POST, otherwise
		// POST, which in effect always returns the field.
		return (method != super.getMethod()) ? method : super.getMethod();
	}
	
	@Override
	public byte[] getBody() throws AuthFailureError {
		// A null body is sent when there are no parameters or when building or encoding fails; the
		// exception is printed, not rethrown.
		byte[] body = null;
		try {
			String params = buildBody();
			if(params != null) body = params.getBytes(getParamsEncoding());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	@Override
	public String getUrl() {
		// POST requests keep the parameters in the body; for other methods the signed parameters
		// are appended to the base URL with no separator added, so the base URL must supply its
		// own '?'.
		if (getMethod() == Request.Method.POST)
			return super.getUrl();
		
		// Cached after the first build so repeated calls, including those in error messages, do
		// not re-sign; a later setMethod or setRequestBody does not refresh it.
		if (cachedUrl != null)
			return cachedUrl;
		
		String params = buildBody();
		if (params !=null){
			cachedUrl = super.getUrl() + params;
		} else {
			cachedUrl = super.getUrl();
		}
		
		return cachedUrl;
	}
	
	/**
	 * Signs the stored parameters with UrlSigner and returns null when there are none or signing
	 * throws; subclasses override this to build parameters from their own request objects.
	 */
	protected String buildBody() {
		try {
			String params = null;
			if (!TextUtils.isEmpty(requestBody)) {
				params = UrlSigner.sign(requestBody);
			}
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String json = null;
		try {
			// Decodes as UTF-8, falling back to the platform default charset.
			json = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			json = new String(response.data);
		}
		Logger.warn("request", json);
		String result = RandomString.getValue(json,"result");
		if(result != null)
			Logger.debug("request",result);
		//AccessToken is invalid
		if(!TextUtils.isEmpty(result) && (Integer.valueOf(result) == -103)) {
			// Only a -103 on a request that carried a non-empty accessToken triggers a refresh;
			// without one, the response falls through to parseBody as usual.
			boolean haveToken = false;
			if(requestBody != null) {
				String[] kvPairs = requestBody.split("&");
				if(kvPairs != null && kvPairs.length > 0) {
					for(String kv: kvPairs) {
						String[] ent = kv.split("=");
						// The last accessToken pair wins: "accessToken=abc" sets true, while
						// "accessToken=" splits to one element and sets false.
						if(ent != null && ent.length > 0 && "accessToken".equals(ent[0])) {
							haveToken= ent.length > 1 && !TextUtils.isEmpty(ent[1]);
						}
					}
				}
			}
			if(haveToken) {
				// Returning an error rather than a result makes Volley call deliverError, so
				// subscribers receive the event with its error field set.
				if(tokenRefreshed) return Response.error(new VolleyError("no valid accessToken for-->" + getUrl()));
				tokenRefreshed = true;
				LoginManager mgr = new LoginManager(VGOApplication.getInstance(), false);
				// A non-null authorize result is reported as GetAccessTokenSuccess and null as
				// GetAccessTokenFailed, so subscribers can tell a refreshed token from a failed
				// refresh.
				if(mgr.authorize() != null)
					return Response.error(new GetAccessTokenSuccess("accessToken invalid when access-->" + getUrl()));
				else
					return Response.error(new GetAccessTokenFailed("get accessToken failed"));
			}
		}
		T body = parseBody(json);
		// A null parse result becomes an error naming the URL, so onResult never receives null
		// from here.
		if(body == null)
			return Response.error(new VolleyError("return empty result when access-->" + getUrl()));
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

}
