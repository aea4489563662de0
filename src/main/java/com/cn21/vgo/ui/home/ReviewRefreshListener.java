/*
 * Pull-to-refresh listener that reloads by the forward request's reviewFrom: 0 reviews, 6
 * forwards, 1 rewards; other values refresh nothing.
 */
package com.cn21.vgo.ui.home;

class ReviewRefreshListener implements com.opensource.pullview.OnRefreshListener {
	final DetailsActivity activity;
	ReviewRefreshListener(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void onRefresh() {
		if(activity.forwardReq.getReviewFrom()==0){
			activity.reloadReviews();
		}
		else if(activity.forwardReq.getReviewFrom() == 6){
			activity.reloadForwards();
		}
		else if(activity.forwardReq.getReviewFrom() == 1){
			activity.reloadRewards();
		}
			
	}

}
