/*
 * Abstract base for search result pages. startSearch resets paging and sends a SearchRequest for
 * page 1 through Volley whenever the keyword changes. SearchLoadMoreListener then asks for later
 * pages. Results come back as SearchEvents on the main thread through EventBus, which is
 * registered between onViewCreated and onDestroyView. The mode field then decides whether the
 * subclass gets onRefreshResult or appendResult. initViews must run before the view helpers and
 * the divider heights are used.
 */
package com.cn21.vgo.ui.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import de.greenrobot.event.EventBus;
import android.view.View;
import com.android.volley.Request;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.request.SearchReq;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.SearchRequest;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.found.SearchActivity.Resettable;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.OnLoadMoreListener;
import com.opensource.pullview.PullListView;

import java.util.List;

public abstract class SearchResultFragment extends BaseFragment implements
		Resettable {

	/**
	 * Sent as the string pageSize in every request.
	 */
	protected static final int PAGE_SIZE = 20;
	/**
	 * Value of lastPage after resetSearch.
	 */
	protected static final int NO_VALUE = -1;
	/**
	 * onEventMainThread reads these two mode values to choose between onRefreshResult and
	 * appendResult.
	 */
	protected static final int MODE_REFRESH = 10;
	protected static final int MODE_LOAD_MORE = 11;

	protected PullListView listView;
	protected TextView emptyView;
	protected ProgressBar loadingView;

	protected String keyword;
	protected int type;

	/**
	 * Starts at 1 and is set back to 1 by resetSearch; load-more requests pageNo+1.
	 */
	protected int pageNo = 1;
	protected int lastPage = -1;

	protected int videoDividerHeight;
	protected int commonDividerHeight;
	protected int tabDividerHeight;

	private Request<?> request;
	private SearchReq searchReq;

	/**
	 * MODE_REFRESH or MODE_LOAD_MORE
	 */
	int mode = MODE_REFRESH;

	@Override
	public void reset() {
		resetSearch();
	}

	protected void resetSearch() {
		// Cancels the request in flight before the state is cleared. Setting keyword to null makes
		// the next startSearch run, even for the same text as before.
		cancelRequest(request);
		keyword = null;
		pageNo = 1;
		lastPage = NO_VALUE;
		showLoading();
	}
	
	protected void hideAllViews(){
		// resetSearch shows the loading view; the lines below then hide it together with the list
		// and empty views.
		resetSearch();
		ViewUtils.setVisibility(listView, View.GONE);
		ViewUtils.setVisibility(loadingView, View.GONE);
		ViewUtils.setVisibility(emptyView, View.GONE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		cancelRequest(request);
	}

	public void startSearch(String keyword) {
		// Repeating the current keyword does nothing. Because equals is called on the argument, a
		// null keyword throws NullPointerException.
		if (!keyword.equals(this.keyword)) {
			resetSearch();
			this.keyword = keyword;
			mode = MODE_REFRESH;
			doSearch(this.keyword, type, pageNo);
		}
	}
	
	protected final OnLoadMoreListener loadMoreListener=new SearchLoadMoreListener(this);

	protected final boolean isListEmpty(List<?> list) {
		return (list == null || list.size() == 0);
	}

	void doSearch(String keyword, int type, int page) {
		// The request object is built once and reused. Its token is read from prefs only here and
		// in the token-refresh branch.
		if (searchReq == null) {
			searchReq = new SearchReq();
			searchReq.accessToken=AppPrefs.getPrefs().getString("accessToken", "");
		}
		searchReq.keyword = keyword;
		// All numbers are sent as strings; for example, page 3 becomes "3".
		searchReq.type = "" + type;
		searchReq.pageSize = "" + PAGE_SIZE;
		searchReq.pageNo = "" + page;
		// Keeps the latest request so resetSearch and onDestroyView can cancel it.
		request = new SearchRequest(this, searchReq);
		VolleyFactory.getRequestQueue(getActivity()).add(request);
	}

	protected abstract void onRefreshResult(BaseResult result);

	protected abstract void appendResult(BaseResult result);

	public void onEventMainThread(SearchRequest.SearchEvent event) {
		// Events come over the shared default bus, so only those meant for this fragment are
		// handled.
		if (!event.isForReceiver(this)) {
			return;
		} else if (event.error != null) {
			if(event.error instanceof GetAccessTokenSuccess){
				// After a token refresh, the same searchReq is sent again with the new token.
				// Keyword, page and mode stay the same, so the result goes to the same handler.
				searchReq.accessToken=AppPrefs.getPrefs().getString("accessToken", "");
				request = new SearchRequest(this, searchReq);
				VolleyFactory.getRequestQueue(getActivity()).add(request);
				return;
			}else if(event.error instanceof GetAccessTokenFailed){
				// Sends the user to login, clears every stored preference, then asks the data
				// manager to finish all activities except the login one.
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(getActivity(),VgoLoginActivity.class));
				AppPrefs
				.getPrefs()
				.edit()
				.clear()
				.commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				return;
			}
		}

		// Any other error falls through here, and the subclass gets event.result unchanged.
		if (mode == MODE_LOAD_MORE) {
			appendResult(event.result);
		} else {
			onRefreshResult(event.result);
		}
	}

	protected final void showEmptyMessage(int resDrawable, int resString) {
		ViewUtils.setVisibility(listView, View.GONE);
		ViewUtils.setVisibility(emptyView, View.VISIBLE);
		ViewUtils.setVisibility(loadingView, View.GONE);
		Drawable drawable = getResources().getDrawable(resDrawable);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
		// size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		emptyView.setCompoundDrawables(null, drawable, null, null);
		emptyView.setText(resString);
	}

	protected final void showLoading() {
		ViewUtils.setVisibility(listView, View.GONE);
		ViewUtils.setVisibility(loadingView, View.VISIBLE);
		ViewUtils.setVisibility(emptyView, View.GONE);
	}
	
	protected final void initViews(View view){
		emptyView=(TextView) view.findViewById(R.id.search_result_none);
		loadingView = (ProgressBar) view.findViewById(R.id.loading_search_result);
		listView = (PullListView) view.findViewById(R.id.search_result);
		// The load-more listener is attached here, so paging only works after initViews.
		listView.setOnLoadMoreListener(loadMoreListener);
		
		Resources resources=getResources();
		// Read once as pixel offsets for subclasses to use when building their lists.
		videoDividerHeight=resources.getDimensionPixelOffset(R.dimen.search_result_video_divider_height);
		commonDividerHeight=resources.getDimensionPixelOffset(R.dimen.search_result_common_divider_height);
		tabDividerHeight=resources.getDimensionPixelOffset(R.dimen.search_result_tab_divider_height);
	}
}
