/*
 * Posts an update_video_data event with a share number fixed at construction, while the video id
 * is read through the listener's activity when the task runs.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.entity.Video;

class ShareNumUpdateTask implements Runnable {
		final ShareResultListener listener;
		final int shareNum;
		ShareNumUpdateTask(ShareResultListener l, int shareNum) {
			listener = l;
			this.shareNum = shareNum;
		}

		@Override
		public void run() {
			Video.EventUpdate event = new Video.EventUpdate("update_video_data");
			event.mVideoId = listener.activity.video.getId();
			event.mShareNum = shareNum;
			de.greenrobot.event.EventBus.getDefault().post(event);
		}
	
}
