/*
 * Shows the combined search result: matching users and tags in a list header, and videos as
 * pageable list rows. onRefreshResult reads the first page and fills both the header and the list.
 * appendResult appends later video pages to the same videos list, and updatePaging pushes that
 * list to a lazily created adapter and tells the list view whether more pages remain. Clicks on
 * rows and header items go to the three listener objects. The "more" buttons reach the host
 * through callback.
 */
package com.cn21.vgo.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.vgo.adapter.VideoSearchAdapter;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgo.view.SearchResultViews;
import com.cn21.vgoshixin.R;

import java.util.List;

public class SearchResultFragment extends
		com.cn21.vgo.ui.base.SearchResultFragment {

	/**
	 * Package-visible so the click listeners can reach it; it may be null, and they check it
	 * before calling.
	 */
	SearchCallback callback;
	private List<Video.VideoData> videos;
	private List<UserInfoTable.UserInfoData> users;
	private List<SearchResultForAll.Tag> tags;
	private VideoSearchAdapter adapter;
	private View.OnClickListener videoClickListener = new SearchVideoClickListener(
			this);
	private View.OnClickListener userClickListener = new SearchUserClickListener(
			this);
	private View.OnClickListener tagClickListener = new SearchTagClickListener(this);
	private Drawable divider = new ColorDrawable(
			android.graphics.Color.TRANSPARENT);

	public static SearchResultFragment newInstance(Bundle args) {
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public SearchResultFragment() {
		// The base class's type field tells the search variants apart: 3 here, 2 for tags and 0
		// for users.
		type = 3;
	}

	private SearchResultViews headerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	/**
	 * The header is inflated against listView only for its layout params, without being attached.
	 * It is then added as a non-selectable header before any adapter is set.
	 */
	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_search_result,
				container, false);
		initViews(layout);
		View headerLayout = inflater.inflate(
				R.layout.layout_search_result_all_header, listView, false);
		headerView = new SearchResultViews(getActivity(), headerLayout);
		listView.addHeaderView(headerLayout, null, false);
		this.showLoading();
		return layout;
	}

	@Override
	protected void onRefreshResult(BaseResult result) {
		ViewUtils.setViewVisibility(loadingView, View.GONE);
		ViewUtils.setViewVisibility(listView, View.VISIBLE);
		ViewUtils.setViewVisibility(emptyView, View.GONE);
		// On failure the whole content is hidden after the loading, list and empty views have been
		// reset above.
		if (result == null || !(result instanceof SearchResultForAll)) {
			showToast(R.string.load_data_failed);
			hideAllViews();
			return;
		}
		SearchResultForAll searchResult = (SearchResultForAll) result;
		PageTurn pageTurn = searchResult.pageTurn;
		pageNo = pageTurn.getCurrentPage();
		lastPage = pageTurn.getPageCount();
		// A refresh reads only the first entry of pageList, which carries the videos, users and
		// tags together.
		videos = searchResult.pageList.get(0).videoList;
		users = searchResult.pageList.get(0).userList;
		tags = searchResult.pageList.get(0).tagList;
		// The empty message appears only when all three lists are empty. A result with only users
		// still shows the header.
		if (isListEmpty(videos) && isListEmpty(users)
				&& isListEmpty(tags)) {
			showEmptyMessage(R.drawable.no_relative_videos,
					R.string.no_relative_msg);
		} else {
			headerView.setSectionVisibility(View.VISIBLE);
			headerView.bindUsers(users, userClickListener);
			headerView.bindTags(tags, tagClickListener);
			headerView.setVideoVisibility(videos);
			updatePaging(pageTurn);
		}
	}

	@Override
	protected void appendResult(BaseResult result) {
		if (result == null || !(result instanceof SearchResultForAll)) {
			showToast(R.string.load_data_failed);
			// Passing true, the same more-pages flag updatePaging uses, keeps loading more
			// available after a failed page.
			listView.loadMoreCompleted(true);
			return;
		}
		SearchResultForAll searchResult = (SearchResultForAll) result;
		PageTurn pageTurn = searchResult.pageTurn;
		// The page is picked by the current page number minus one, so page 2 reads index 1 of
		// pageList.
		List<Video.VideoData> vs = searchResult.pageList.get(
				pageTurn.getCurrentPage() - 1).videoList;
		pageNo = pageTurn.getCurrentPage();
		lastPage = pageTurn.getPageCount();
		if (isListEmpty(vs)) {
			showToast(R.string.no_more_data);
			listView.loadMoreCompleted(false);
		} else {
			// The new videos are appended to the list kept from the refresh, and updatePaging
			// hands that same list to the adapter.
			videos.addAll(vs);
			updatePaging(pageTurn);
		}
	}

	private void updatePaging(PageTurn pageTurn) {
		// More pages exist only if the count is positive and the current page is below it. For
		// example, page 2 of 5 gives true, page 5 of 5 gives false, and a count of 0 gives false.
		boolean hasMore = pageTurn.getPageCount() > 0 && pageTurn.getCurrentPage() < pageTurn.getPageCount();
		// The adapter, divider and divider height are set up once, on the first result that has
		// content.
		if (adapter == null) {
			adapter = new VideoSearchAdapter(getActivity(), null,
					videoClickListener);
			listView.setAdapter(adapter);
			listView.setDivider(divider);
			listView.setDividerHeight(videoDividerHeight);
		}
		adapter.setVideos(videos);
		listView.loadMoreCompleted(hasMore);
	}

	public void setCallback(SearchCallback callback) {
		this.callback = callback;
	}

	/**
	 * Implemented by the host so the "more" buttons in the header can ask it to show the full
	 * video or tag results.
	 */
	public interface SearchCallback {

		public void onMoreVideos();

		public void onMoreTags();
	}
}
