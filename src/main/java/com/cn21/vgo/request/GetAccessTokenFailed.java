/*
 * Error BaseRequest returns when the access-token refresh after a -103 result yields nothing.
 */
package com.cn21.vgo.request;

import com.android.volley.VolleyError;

public class GetAccessTokenFailed extends VolleyError {
	public GetAccessTokenFailed() {
		super();
	}

	public GetAccessTokenFailed(String exceptionMessage) {
		super(exceptionMessage);
	}

}
