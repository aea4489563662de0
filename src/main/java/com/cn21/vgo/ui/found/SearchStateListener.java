package com.cn21.vgo.ui.found;

import com.cn21.vgo.ui.fragment.SearchResultFragment;

/**
 * "More videos" selects the user tab and shows fragment 0; "more tags" selects the tag tab and
 * shows fragment 2. The shown fragment searches the keyword in the box.
 */
class SearchStateListener implements SearchResultFragment.SearchCallback {

    final SearchActivity activity;

    SearchStateListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreVideos() {
        activity.selectUserTab();
        SearchActivity.access$2200(activity, 0).startSearch(activity.searchInput.getText().toString());
    }

    @Override
    public void onMoreTags() {
        activity.selectTagTab();
        SearchActivity.access$2200(activity, 2).startSearch(activity.searchInput.getText().toString());
    }
}
