/*
 * At playback end, calls doEarnCoin when the video is not granted, isGiving is on and the owner
 * differs from the stored userId; otherwise stops the player.
 */
package com.cn21.vgo.ui.home;

import android.media.MediaPlayer;

import com.cn21.vgo.util.Logger;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final DetailsActivity activity;

	VideoCompletionListener(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.debug(activity.className, "on video play completion, grant? "
				+ activity.video.getGrant());

		// 自动回放开启,且视频非自己的,则进行打赏
		if ((!activity.video.getGrant() && activity.isGiving && !activity.videoOwner.getId().equals(
				activity.prefs.getString("userId", null)))) {

			// A missing userId pref gives null, and equals(null) is false, so the video counts as
			// another user's.
			activity.doEarnCoin();								
		} else {
			activity.stopPlayer();
		}
	}
}
