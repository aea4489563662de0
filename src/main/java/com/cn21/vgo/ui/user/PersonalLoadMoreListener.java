package com.cn21.vgo.ui.user;

/**
 * Load-more callback from the pull view; the reviews tab (-1) pages reviews, every other tab
 * pages its videos.
 */
class PersonalLoadMoreListener implements com.opensource.pullview.OnLoadMoreListener {
    
    private final PersonalActivity personalActivity;

    PersonalLoadMoreListener(PersonalActivity activity) {
        personalActivity = activity;
    }

    @Override
    public void onLoadMore() {
        if (personalActivity.currentTab == -1) {
            personalActivity.loadMoreReviews();
        } else {
            personalActivity.loadMoreVideos(personalActivity.currentTab);
        }
    }
}
