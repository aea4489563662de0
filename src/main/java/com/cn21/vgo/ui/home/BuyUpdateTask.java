/*
 * Posts an update_video_data event on the default EventBus marking the details screen's video, by
 * id, as bought.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.entity.Video;

class BuyUpdateTask implements Runnable {
	final DetailsActivity activity;
	BuyUpdateTask(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		Video.EventUpdate event = new Video.EventUpdate("update_video_data");
		event.mVideoId = activity.video.getId();
		event.mBuy = true;
		de.greenrobot.event.EventBus.getDefault().post(event);
	}	
}
