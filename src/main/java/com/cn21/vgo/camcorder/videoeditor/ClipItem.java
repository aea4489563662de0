package com.cn21.vgo.camcorder.videoeditor;

import android.media.videoeditor.MediaItem;

/**
 * One media file of an editing project, with the size and duration read when it was added.
 */
public class ClipItem extends MediaItem {
	private final String id;
	private final String path;
	private final long duration;
	private final int width;
	private final int height;
	private final boolean image;

	public ClipItem(String id, String path, long duration, int width, int height, boolean image) {
		this.id = id;
		this.path = path;
		this.duration = duration;
		this.width = width;
		this.height = height;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * In milliseconds.
	 */
	public long getDuration() {
		return duration;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isImage() {
		return image;
	}
}
