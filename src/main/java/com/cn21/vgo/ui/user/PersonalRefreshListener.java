package com.cn21.vgo.ui.user;

/**
 * Refresh callback from the pull view; the reviews tab (-1) refreshes reviews, every other tab
 * refreshes its videos.
 */
class PersonalRefreshListener implements com.opensource.pullview.OnRefreshListener {
    
    private final PersonalActivity personalActivity;

    PersonalRefreshListener(PersonalActivity activity) {
        personalActivity = activity;
    }

    @Override
    public void onRefresh() {
        if (personalActivity.currentTab == -1) {
            personalActivity.refreshReviews();
        } else {
            personalActivity.refreshVideos(personalActivity.currentTab);
        }
    }
}
