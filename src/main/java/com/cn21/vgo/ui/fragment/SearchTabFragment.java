/*
 * Shows paged tag search results as a plain text list. onRefreshResult keeps the first page in
 * tags, and appendResult adds later pages to that same list. updatePaging then clears the adapter
 * and refills it from tags, so the list always shows every page loaded so far. Each row's tag view
 * carries its Tag object and opens the matching video list on click.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgoshixin.R;

import java.util.List;

public class SearchTabFragment extends
		com.cn21.vgo.ui.base.SearchResultFragment {

	private List<SearchResultForAll.Tag> tags;
	/**
	 * Created on the first non-empty result; until then the list view has no adapter.
	 */
	private TagAdapter<SearchResultForAll.Tag> tagAdapter;

	private android.view.View.OnClickListener tagClickListener = new SearchTabClickListener(
			this);
	private Drawable divider = new ColorDrawable(
			android.graphics.Color.TRANSPARENT);

	public static SearchTabFragment newInstance(Bundle args) {
		SearchTabFragment fragment = new SearchTabFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public SearchTabFragment() {
		// Marks this fragment as the tag search variant in the shared base class.
		type = 2;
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
		if (result == null || !(result instanceof SearchResultForAll.SearchResultForTag)) {
			showToast(R.string.load_data_failed);
			hideAllViews();
			return;
		}
		SearchResultForAll.SearchResultForTag searchResult = (SearchResultForAll.SearchResultForTag) result;
		PageTurn pageTurn = searchResult.pageTurn;
		pageNo = pageTurn.getCurrentPage();
		lastPage = pageTurn.getPageCount();
		// tags keeps the result's own list, and later pages are appended to it in place.
		tags = searchResult.pageList;
		if (isListEmpty(tags)) {
			showEmptyMessage(R.drawable.no_relative_tabs,
					R.string.no_relative_tab_msg);
		} else {
			updatePaging(pageTurn);
		}
	}

	private void updatePaging(PageTurn pageTurn) {
		// Same rule as the other search fragments: page 3 of 3 gives false, page 1 of 3 gives
		// true, and a count of 0 gives false.
		boolean hasMore = pageTurn.getPageCount() > 0
				&& pageTurn.getCurrentPage() < pageTurn.getPageCount();
		if (tagAdapter == null) {
			tagAdapter = new TagAdapter<SearchResultForAll.Tag>(getActivity(),
					R.layout.item_search_result_tabs,
					R.id.item_search_result_tag);
			listView.setAdapter(tagAdapter);
			listView.setDivider(divider);
			listView.setDividerHeight(tabDividerHeight);
		}
		// Clearing before refilling keeps rows from repeating, because tags already holds the
		// earlier pages.
		tagAdapter.clear();
		tagAdapter.addAll(tags);
		listView.loadMoreCompleted(hasMore);

	}

	@Override
	protected void appendResult(BaseResult result) {
		if (result == null || !(result instanceof SearchResultForAll.SearchResultForTag)) {
			showToast(R.string.load_data_failed);
			// Leaves loading more enabled after a failed request so the user can pull again.
			listView.loadMoreCompleted(true);
			return;
		}
		SearchResultForAll.SearchResultForTag searchResult = (SearchResultForAll.SearchResultForTag) result;
		PageTurn pageTurn = searchResult.pageTurn;
		List<SearchResultForAll.Tag> ts = searchResult.pageList;
		pageNo = pageTurn.getCurrentPage();
		lastPage = pageTurn.getPageCount();
		// An empty later page tells the list that no more data is available.
		if (isListEmpty(ts)) {
			showToast(R.string.no_more_data);
			listView.loadMoreCompleted(false);
		} else {
			tags.addAll(ts);
			updatePaging(pageTurn);
		}

	}

	/**
	 * A text row adapter that also stores each row's Tag on its tag view and attaches the shared
	 * click listener. This is how SearchTabClickListener finds the tag.
	 */
	private class TagAdapter<T> extends ArrayAdapter<T> {

		public TagAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base adapter fills the text view; the view is looked up again only to set its
			// tag and listener, on both new and recycled rows.
			View v = super.getView(position, convertView, parent);
			View tagItem = v
					.findViewById(R.id.item_search_result_tag);
			tagItem.setTag(getItem(position));
			tagItem.setOnClickListener(tagClickListener);
			return v;
		}
	}
}
