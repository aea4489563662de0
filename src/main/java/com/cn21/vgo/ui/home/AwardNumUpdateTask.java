/*
 * Posts an update_video_data event on the default EventBus with the details screen's video id and
 * its current awardCount, so subscribers can refresh that video's award number.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.entity.Video;

class AwardNumUpdateTask implements Runnable {
	final DetailsActivity activity;
	AwardNumUpdateTask(DetailsActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		Video.EventUpdate event = new Video.EventUpdate("update_video_data");
		event.mVideoId = activity.video.getId();
		event.mAwardNum = activity.awardCount;
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
