/*
 * Callback that receives a list response as a string, with its Client_Error result.
 */
package com.cn21.httpapi;

public interface ClientGetListListener {

	public void onGetNewsListResponse(String list, PushAppClient.Client_Error err);
	
}
