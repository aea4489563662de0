/*
 * Runs a search whose result class depends on the type code in SearchReq. The constructor passes
 * no body; buildBody renders one from the stored SearchReq. parseSearchResult reads searchReq.type
 * to pick the Gson target class, and the result is posted as a SearchEvent on EventBus.
 */
package com.cn21.vgo.request;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.entity.request.SearchReq;
import com.cn21.vgo.util.UrlSigner;
import com.google.gson.Gson;

public class SearchRequest extends BaseRequest {

	public static final String searchUrl = "http://service.example/api/v1/search/search.do?";
	/**
	 * parseSearchResult also reads this field to choose the reply type.
	 */
	private SearchReq searchReq;

	public SearchRequest(Object obj,SearchReq searchReq) {
		super(obj, searchUrl,null);
		this.searchReq =searchReq;
	}

	@Override
	protected String buildBody() {
		// The body stays null when searchReq is null or when signing throws. Every occurrence of
		// the letters null in the rendered text is removed first. The unsigned text is stored
		// through setRequestBody, and the signed text is what gets returned.
		String body = null;
		try {
			if(searchReq!=null){
				setRequestBody(searchReq.toString().replace("null", ""));
				body=UrlSigner.sign(searchReq.toString().replace("null", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	@Override
	protected void onResult(Object response) {
		postResult((BaseResult)response);
	}
	@Override
	protected Object parseBody(String bodyString) {
		return parseSearchResult(bodyString);
	}

	protected BaseResult parseSearchResult(String json){
		//按用户搜索
		if("0".equals(searchReq.type)){ 
			return  new Gson().fromJson(json, SearchResultForAll.SearchResultForUser.class); 
		}else if("2".equals(searchReq.type)){//按标签搜索
			return  new Gson().fromJson(json, SearchResultForAll.SearchResultForTag.class);
		}else if("3".equals(searchReq.type)){//全部搜索
			return  new Gson().fromJson(json, SearchResultForAll.class);
		}else{
			return null;
		}
	}

	@Override
	protected void onError(VolleyError error) {
		SearchEvent myAudienceEvent =new SearchEvent(getReceiverName());
		myAudienceEvent.error =error;
		EventBus.getDefault().post(myAudienceEvent);
	}
	protected void postResult(BaseResult result){
		SearchEvent audienceResult = new SearchEvent(getReceiverName());
		audienceResult.result =result;
		EventBus.getDefault().post(audienceResult);
	}
	public static class SearchEvent extends RequestEvent{
		public BaseResult result;

		public SearchEvent(String receiverName) {
			super(receiverName);
		}
	}
}
