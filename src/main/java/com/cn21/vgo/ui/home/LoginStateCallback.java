package com.cn21.vgo.ui.home;

import com.cn21.vgo.download.Downloader;

class LoginStateCallback implements Downloader.DownloadListener {
	final DetailsActivity activity;
	LoginStateCallback(DetailsActivity a) {
		activity = a;
	}

	/**
	 * Runs when the download listener reports completion, and then shows the player view.
	 */
	@Override
	public void onComplete() {
		activity.showPlayerView();
	}
}
