/*
 * Abstract base for video editor screens that drive an EditorProject through ApiService. onResume
 * registers an EditorCallback and requests a project load. onPause unregisters it, so this
 * activity only receives events while resumed. onProjectLoaded keeps the project and adds the
 * source video. onMediaItemAdded inserts the clip, picks a frame count, calls onEditorReady and
 * requests thumbnails, which reach subclasses through onThumbnailReady. onDestroy marks the
 * project released and, unless the activity is being recreated for a configuration change,
 * releases it through ApiService.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.videoeditor.AudioTrack;
import android.media.videoeditor.MediaItem;
import android.media.videoeditor.MediaVideoItem;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.videoeditor.ApiService;
import com.cn21.vgo.camcorder.videoeditor.ClipItem;
import com.cn21.vgo.camcorder.videoeditor.EditorEventAdapter;
import com.cn21.vgo.camcorder.videoeditor.EditorProject;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

import java.util.List;

public abstract class VEBaseActivity extends BaseActivity implements WeakHandler.MessageListener {
	protected static final String LOG_TAG = "VideoEditor";
	protected static final int requestCode = 100;
	protected static final String PATH_KEY = "path";
	public static final String PROJECT_PATH_KEY = "project_path";
	public static final String PROJECT_NAME_KEY = "project_name";
	private static final String PATH_EXTRA = "path";
	private static final String EXPORT_FILENAME_KEY = "export_filename";

	protected EditorProject project;
	protected String projectPath, sourcePath;
	private boolean isProjectReady;
	protected final int timeoutMs = 10000;
	protected final int retryDelayMs = 3000;
	protected final int editorVersion = 1002010;
	private final EditorCallback editorListener = new EditorCallback();
	protected final int thumbWidth = 100;
	protected final int thumbHeight = thumbWidth;
	/**
	 * Frame indices of the last full request; the last entry bounds the null fill after a
	 * thumbnail error.
	 */
	protected int[] frameIndices;
	/**
	 * Makes the null fill after a thumbnail error happen at most once per activity instance.
	 */
	private boolean thumbErrorReported = false;

	/**
	 * Default until onMediaItemAdded derives a value from the clip length.
	 */
	protected int frameCount = 10;

	/**
	 * onMessage treats a non-zero arg1 as a string resource id to show before finishing, and zero
	 * as success.
	 */
	private final int MSG_PROJECT_READY = -123;
	protected final Handler handler = new WeakHandler(this);

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_PROJECT_READY:
			if (msg.arg1 != 0) {
				Toast.makeText(this, msg.arg1, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// On success, creates the project at projectPath under the name given by the
				// PROJECT_NAME_KEY extra, with empty arrays and null for the remaining arguments.
				ApiService.createProject(this, projectPath, getIntent().getStringExtra(PROJECT_NAME_KEY),
						new String[0], new String[0], null);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		projectPath = intent.getStringExtra(PROJECT_PATH_KEY);
		sourcePath = intent.getStringExtra(PATH_KEY);
		// The video path check only runs when the activity was started with ACTION_INSERT.
		if (Intent.ACTION_INSERT.equals(intent.getAction())) {
			AuthConfig.TASK_EXECUTOR.execute(new VideoPathCheckRunnable(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the editing state each resume, since it may change while the activity is
		// paused.
		isProjectReady = ApiService.isProjectBeingEdited(projectPath);
		ApiService.registerListener(editorListener);
		// Load the project if it has not been loaded yet.
		if (projectPath != null && project == null) {
			ApiService.loadProject(this, projectPath);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApiService.unregisterListener(editorListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (project != null) {
			project.setReleased(true);
		}
		if (projectPath != null) {
			// Release is skipped while the activity is recreated for a configuration change.
			// Clearing projectPath makes any later callback fail its path match and be ignored.
			if (!isChangingConfigurations()) {
				ApiService.releaseProject(this, projectPath);
			}
			projectPath = null;
		}
		// Drops pending messages so none reach onMessage after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Does nothing until a project is loaded. It always reads media item 0 as the clip, and a null
	 * frames argument falls back to frameIndices.
	 */
	protected final void exportRange(long start, long end, int[] frames) {
		if (project == null) {
			return;
		}
		final ClipItem videoClip = (ClipItem) project.getMediaItems().get(0);
		ApiService.getMediaItemThumbnails(this, projectPath, videoClip.getId(), thumbWidth, thumbHeight, start,
				end, frameCount, editorVersion, frames != null ? frames : frameIndices);
	}

	protected abstract boolean onThumbnailReady(Bitmap bitmap, int index, int size);

	private class EditorCallback extends EditorEventAdapter {
		@Override
		public void onProjectLoaded(final String projectPathResult, final EditorProject projectResult,
				List<MediaItem> mediaItems, List<AudioTrack> audioTracks, Exception exception) {
			// Events for other projects are ignored, and so is every event once projectPath has
			// been cleared.
			if (!projectPathResult.equals(projectPath)) {
				return;
			}
			if (exception != null) {
				// Clearing the path keeps onDestroy from releasing a project that failed to load.
				projectPath = null;
				Toast.makeText(VEBaseActivity.this, "初始化视频失败", Toast.LENGTH_LONG).show();
				exception.printStackTrace();
				finish();
				return;
			}
			project = projectResult;
			// The source video is added under a freshly generated id, and the outcome arrives in
			// onMediaItemAdded.
			ApiService.addMediaVideoItem(VEBaseActivity.this, projectPath, ApiService.generateId(), null,
					sourcePath, 0, null);
		}

		@Override
		public void onProjectError(String projectPath, Exception exception) {
			if (exception != null) {
				exception.printStackTrace();
			}
		}

		@Override
		public void onSaveError(String projectPath, Exception exception) {
			if (exception != null) {
				exception.printStackTrace();
			}
		}

		@Override
		public void onMediaItemAdded(String projectPath, String projectName, ClipItem clipItem, String filename,
				Class<?> mediaItemClass, Integer aspectRatio, Exception exception) {
			if (!projectPath.equals(VEBaseActivity.this.projectPath)) {
				return;
			}
			if (project == null) {
				return;
			}
			Logger.warn(LOG_TAG, "on mediaItem added : aspect ratio: " + aspectRatio);
			if (exception != null) {
				// Canonical names tell a failed video import from a failed image import, which get
				// different messages.
				if (mediaItemClass.getCanonicalName().equals(MediaVideoItem.class.getCanonicalName())) {
					Toast.makeText(VEBaseActivity.this, "导入视频失败!暂时不支持您导入视频的分辨率哦。", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(VEBaseActivity.this, R.string.editor_add_image_error, Toast.LENGTH_LONG).show();
				}

				exception.printStackTrace();
				finish();
				return;
			}
			project.insertMediaItem(clipItem, filename);
			// The frame count is clamped to 10 through 30, e.g. a 45000 ms clip gives 45 s, capped
			// to 30, and a 4000 ms clip gives 4, raised to 10.
			final int durationSeconds = (int) (clipItem.getDuration() / 1000);
			frameCount = durationSeconds > 30 ? 30 : durationSeconds;
			frameCount = frameCount > 10 ? frameCount : 10;
			final int[] frames = new int[frameCount];
			for (int i = 0; i < frameCount; ++i) {
				frames[i] = i;
			}
			frameIndices = frames;
			// Subclasses are told the editor is ready before thumbnails for the whole clip are
			// requested.
			onEditorReady();
			exportRange(0, clipItem.getDuration(), frames);
		}

		@Override
		public boolean onMediaItemThumbnail(String projectPath, String projectName, Bitmap bitmap, int index, int size,
				Exception exception) {
			if (!projectPath.equals(VEBaseActivity.this.projectPath)) {
				return false;
			}
			if (project == null) {
				return false;
			}
			if (exception != null) {
				// The first error passes null bitmaps from the failed index through the last frame
				// index, e.g. index 3 with 10 frames gives nulls for 3 through 9. Later errors
				// only return false.
				if (!thumbErrorReported) {
					thumbErrorReported = true;
					Logger.warn(LOG_TAG, "onMediaItemThumbnail, get exception ");
					// Fill the remaining thumbnail slots with empty bitmaps.
					int maxIndex = frameIndices[frameIndices.length - 1];
					for (; index <= maxIndex; index++) {
						onThumbnailReady(null, index, size);
					}
				}
				return false;
			}
			// The subclass's answer is returned to the caller as this callback's result.
			return onThumbnailReady(bitmap, index, size);
		}
	}

	protected abstract void onEditorReady();
}
