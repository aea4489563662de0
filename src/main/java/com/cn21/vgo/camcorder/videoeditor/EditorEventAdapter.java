package com.cn21.vgo.camcorder.videoeditor;

import android.graphics.Bitmap;
import android.media.videoeditor.AudioTrack;
import android.media.videoeditor.MediaItem;

import java.util.List;

/**
 * Receives ApiService's results on the main thread. Every callback ignores its event here, so a
 * listener overrides only the ones it needs.
 */
public class EditorEventAdapter {

	/**
	 * A project was created or loaded. exception is set and project null when it failed.
	 */
	public void onProjectLoaded(String projectPath, EditorProject project, List<MediaItem> mediaItems,
			List<AudioTrack> audioTracks, Exception exception) {
	}

	public void onProjectError(String projectPath, Exception exception) {
	}

	public void onSaveError(String projectPath, Exception exception) {
	}

	/**
	 * A media file was read. mediaItemClass tells its kind, also when exception is set.
	 * aspectRatio is the clip's width per height in hundredths (177 for 16:9).
	 */
	public void onMediaItemAdded(String projectPath, String mediaItemId, ClipItem clipItem, String afterMediaItemId,
			Class<?> mediaItemClass, Integer aspectRatio, Exception exception) {
	}

	/**
	 * One thumbnail of a requested series, index of count. Returning true keeps the bitmap; when
	 * no listener keeps it, it is recycled.
	 */
	public boolean onMediaItemThumbnail(String projectPath, String mediaItemId, Bitmap bitmap, int index, int count,
			Exception exception) {
		return false;
	}
}
