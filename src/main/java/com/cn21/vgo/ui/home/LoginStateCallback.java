/*
 * Download listener that shows the details activity's player view once TexturePlayer reports
 * completion.
 */
package com.cn21.vgo.ui.home;

import com.cn21.vgo.view.TexturePlayer;

class LoginStateCallback implements TexturePlayer.DownloadListener {
	final DetailsActivity activity;
	LoginStateCallback(DetailsActivity a) {
		activity = a;
	}

	@Override
	public void onComplete() {
		activity.showPlayerView();
	}
}
