/*
 * Load-more callback that puts the search fragment into load-more mode and asks for the page after
 * its pageNo, keeping the current keyword and type.
 */
package com.cn21.vgo.ui.base;

import com.opensource.pullview.OnLoadMoreListener;

class SearchLoadMoreListener implements OnLoadMoreListener{

	final SearchResultFragment fragment;
	
	SearchLoadMoreListener(SearchResultFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onLoadMore() {
		fragment.mode = SearchResultFragment.MODE_LOAD_MORE;
		fragment.doSearch(fragment.keyword, fragment.type,
				fragment.pageNo+1);
	}

}
