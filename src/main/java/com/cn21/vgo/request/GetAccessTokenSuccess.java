package com.cn21.vgo.request;

import android.volley.VolleyError;

public class GetAccessTokenSuccess extends VolleyError {
	public GetAccessTokenSuccess() {
		super();
	}

	public GetAccessTokenSuccess(String exceptionMessage) {
		super(exceptionMessage);
	}

}
