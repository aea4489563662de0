/*
 * Opens the details of the video attached to the tapped reward entry, chosen by row id, passing -1
 * as the second argument of openDetails.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.entity.Video;

class RewardsNewsItemClickListener implements AdapterView.OnItemClickListener{
	final RewardsNewsActivity activity;

	RewardsNewsItemClickListener (RewardsNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Video.VideoData video=activity.adapter.getItems().get((int)id).getVideo();
		activity.openDetails(video,-1);
	}

}
