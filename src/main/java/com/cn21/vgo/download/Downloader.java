package com.cn21.vgo.download;

import com.cn21.vgo.view.TexturePlayer;

/**
 * Download callbacks. The player reports through {@link TexturePlayer.DownloadListener}.
 */
public class Downloader {

	public interface DownloadListener extends TexturePlayer.DownloadListener {
	}
}
