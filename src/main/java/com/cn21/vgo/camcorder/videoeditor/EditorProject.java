package com.cn21.vgo.camcorder.videoeditor;

import android.media.videoeditor.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An editing project as the editor screen sees it: its clips in order and the playhead.
 */
public class EditorProject {
	private final List<ClipItem> clips = new ArrayList<ClipItem>();
	private long position;
	private boolean released;

	public List<ClipItem> getClips() {
		return clips;
	}

	/**
	 * The clips as media items, in the same order.
	 */
	public List<MediaItem> getMediaItems() {
		return new ArrayList<MediaItem>(clips);
	}

	public ClipItem getClip(String id) {
		for (ClipItem clip : clips) {
			if (clip.getId().equals(id)) {
				return clip;
			}
		}
		return null;
	}

	/**
	 * Inserts the clip right after the clip with afterId, or first when afterId is null or not in
	 * the project.
	 */
	public void insertMediaItem(ClipItem clip, String afterId) {
		int index = 0;
		for (int i = 0; i < clips.size(); i++) {
			if (clips.get(i).getId().equals(afterId)) {
				index = i + 1;
				break;
			}
		}
		clips.add(index, clip);
	}

	/**
	 * Total of the clip durations, in milliseconds.
	 */
	public long getDuration() {
		long duration = 0;
		for (ClipItem clip : clips) {
			duration += clip.getDuration();
		}
		return duration;
	}

	/**
	 * Moves the playhead, kept within 0..getDuration().
	 */
	public void seekTo(long time) {
		position = Math.max(0, Math.min(time, getDuration()));
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setReleased(boolean released) {
		this.released = released;
	}
}
