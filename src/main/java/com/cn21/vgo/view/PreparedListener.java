/*
 * Reacts when a TexturePlayer's MediaPlayer finishes preparing: it marks the owner prepared and,
 * if the texture surface already exists, attaches it and starts playback.
 */
package com.cn21.vgo.view;

import android.media.MediaPlayer;
import android.view.Surface;

import com.cn21.vgo.util.Logger;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final TexturePlayer owner;

	final boolean looping;

	PreparedListener(TexturePlayer tv, boolean loop) {
		this.owner = tv;
		this.looping = loop;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// 播放器已准备好
		owner.prepared = true;
		Logger.debug(owner.logTag, "on prepared! surface created? " + owner.surfaceAvailable);
		// Without a surface, onSurfaceTextureAvailable starts the prepared player later.
		if (owner.surfaceAvailable) {

			// 播放
			owner.textureView.setKeepScreenOn(true);

			Surface surface = new Surface(owner.textureView.getSurfaceTexture());
			mp.setSurface(surface);
			surface.release();

			mp.start();
			owner.playing = true;
			// Copies the loop flag startPlayer was given, so isLooping reports it.
			owner.looping = looping;

			owner.reportPlay();
		}

	}
}
