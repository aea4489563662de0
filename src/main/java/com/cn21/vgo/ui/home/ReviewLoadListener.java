/*
 * Load-more listener that appends by the forward request's reviewFrom: 0 loads reviews, 6
 * forwards, 1 rewards; other values load nothing.
 */
package com.cn21.vgo.ui.home;

class ReviewLoadListener implements com.opensource.pullview.OnLoadMoreListener {
	final DetailsActivity activity;
	ReviewLoadListener(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void onLoadMore() {
		if(activity.forwardReq.getReviewFrom()==0){
			activity.loadMoreReviews();
		}
		else if(activity.forwardReq.getReviewFrom() == 6){
			activity.loadMoreForwards();
		}
		else if(activity.forwardReq.getReviewFrom() == 1){
			activity.loadMoreRewards();
		}
	}	
}
