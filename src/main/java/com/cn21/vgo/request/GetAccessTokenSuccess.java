/*
 * Error BaseRequest returns after a -103 result when the access-token refresh produced a token.
 */
package com.cn21.vgo.request;

import com.android.volley.VolleyError;

public class GetAccessTokenSuccess extends VolleyError {
	public GetAccessTokenSuccess() {
		super();
	}

	public GetAccessTokenSuccess(String exceptionMessage) {
		super(exceptionMessage);
	}

}
