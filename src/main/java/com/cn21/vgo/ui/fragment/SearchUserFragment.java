/*
 * Shows paged user search results using a user list adapter. onRefreshResult stores the first page
 * in users or shows an empty message. appendResult adds later pages to the same list. updatePaging
 * hands that list to a lazily created adapter and sets the load-more state from the page counts.
 * Row clicks go to UserItemClickListener.
 */
package com.cn21.vgo.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.vgo.adapter.UserSearchAdapter;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgoshixin.R;

import java.util.List;

public class SearchUserFragment extends
		com.cn21.vgo.ui.base.SearchResultFragment {

	private List<UserInfoTable.UserInfoData> users;
	private UserSearchAdapter userAdapter;

	private android.view.View.OnClickListener userClickListener = new UserItemClickListener(
			this);
	/**
	 * An opaque light grey divider, unlike the clear dividers in the video and tag variants.
	 */
	private Drawable divider = new ColorDrawable(android.graphics.Color
			.parseColor("#ffdddddd"));

	public static SearchUserFragment newInstance(Bundle args) {
		SearchUserFragment fragment = new SearchUserFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public SearchUserFragment() {
		// Marks this fragment as the user search variant in the shared base class.
		type = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_search_result,
				container, false);
		initViews(layout);
		this.showLoading();
		return layout;
	}

	@Override
	protected void onRefreshResult(BaseResult result) {
		ViewUtils.setViewVisibility(loadingView, View.GONE);
		ViewUtils.setViewVisibility(listView, View.VISIBLE);
		ViewUtils.setViewVisibility(emptyView, View.GONE);
		if (result == null || !(result instanceof SearchResultForAll.SearchResultForUser)) {
			showToast(R.string.load_data_failed);
			hideAllViews();
			return;
		}
		SearchResultForAll.SearchResultForUser searchResult = (SearchResultForAll.SearchResultForUser) result;
		PageTurn pageTurn = searchResult.pageTurn;
		pageNo = pageTurn.getCurrentPage();
		lastPage = pageTurn.getPageCount();
		// users keeps the result's own list so that appendResult can extend it in place.
		users = searchResult.pageList;
		if (isListEmpty(users)) {
			showEmptyMessage(R.drawable.no_relative_users,
					R.string.no_relative_user_msg);
		} else {
			updatePaging(pageTurn);
		}
	}

	private void updatePaging(PageTurn pageTurn) {
		// For example, page 4 of 4 gives false, which ends load-more, and page 1 of 4 gives true.
		boolean hasMore = pageTurn.getPageCount() > 0
				&& pageTurn.getCurrentPage() < pageTurn.getPageCount();
		// The adapter starts with no data and is wired to the list only once; later calls just
		// pass in the grown list.
		if (userAdapter == null) {
			userAdapter = new UserSearchAdapter(getActivity(), null,
					userClickListener);
			listView.setAdapter(userAdapter);
			listView.setDivider(divider);
			listView.setDividerHeight(commonDividerHeight);
		}
		// The whole accumulated list is passed on each call, covering refreshed and appended pages
		// alike.
		userAdapter.setUsers(users);
		listView.loadMoreCompleted(hasMore);
	}

	@Override
	protected void appendResult(BaseResult result) {
		if (result == null || !(result instanceof SearchResultForAll.SearchResultForUser)) {
			showToast(R.string.load_data_failed);
			// Passing true keeps pulling for more possible after a failed request.
			listView.loadMoreCompleted(true);
			return;
		}
		SearchResultForAll.SearchResultForUser searchResult = (SearchResultForAll.SearchResultForUser) result;
		PageTurn pageTurn = searchResult.pageTurn;
		List<UserInfoTable.UserInfoData> us = searchResult.pageList;
		pageNo = pageTurn.getCurrentPage();
		lastPage = pageTurn.getPageCount();
		if (isListEmpty(us)) {
			showToast(R.string.no_more_data);
			listView.loadMoreCompleted(false);
		} else {
			// New users go onto the list from the refresh, and the adapter then receives the full
			// list.
			users.addAll(us);
			updatePaging(pageTurn);
		}
	}
}
