package com.cn21.vgo.ui.fragment;

import android.os.Bundle;

/**
 * The combined ("all") search results of SearchActivity: SearchResultFragment under the name the
 * activity uses. SearchAllFragment.SearchCallback is the inherited SearchResultFragment.SearchCallback.
 */
public class SearchAllFragment extends SearchResultFragment {

	public static SearchAllFragment newInstance(Bundle args) {
		SearchAllFragment fragment = new SearchAllFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
