package com.cn21.vgo.camcorder.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.videoeditor.AudioTrack;
import android.media.videoeditor.MediaItem;
import android.media.videoeditor.MediaVideoItem;
import android.os.Handler;
import android.os.Looper;

import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The editing service of the editor screens: it keeps the open projects, reads the media files
 * added to them and extracts their thumbnails. Work runs on AuthConfig.TASK_EXECUTOR and every
 * result reaches the registered listeners on the main thread, tagged with its project path.
 */
public class ApiService {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	private static final Map<String, EditorProject> PROJECTS = new HashMap<String, EditorProject>();
	private static final List<EditorEventAdapter> LISTENERS = new ArrayList<EditorEventAdapter>();
	private static final AtomicLong ID_COUNTER = new AtomicLong();

	private ApiService() {
	}

	public static String generateId() {
		return "mi_" + System.currentTimeMillis() + "_" + ID_COUNTER.incrementAndGet();
	}

	/**
	 * Whether the project is open in the service, i.e. created or loaded and not released.
	 */
	public static boolean isProjectBeingEdited(String projectPath) {
		synchronized (PROJECTS) {
			return projectPath != null && PROJECTS.containsKey(projectPath);
		}
	}

	public static void registerListener(EditorEventAdapter listener) {
		if (!LISTENERS.contains(listener)) {
			LISTENERS.add(listener);
		}
	}

	public static void unregisterListener(EditorEventAdapter listener) {
		LISTENERS.remove(listener);
	}

	/**
	 * Opens a new project in the folder projectPath and reports it through onProjectLoaded. The
	 * editor passes no movies or photos: it adds its video with addMediaVideoItem once loaded.
	 */
	public static void createProject(Context context, String projectPath, String projectName, String[] movieUrls,
			String[] photoUrls, String themeId) {
		File folder = new File(projectPath);
		folder.mkdirs();
		if (!folder.isDirectory()) {
			postProjectLoaded(projectPath, null, new IOException("Cannot create project folder " + projectPath));
			return;
		}
		EditorProject project = new EditorProject();
		synchronized (PROJECTS) {
			PROJECTS.put(projectPath, project);
		}
		postProjectLoaded(projectPath, project, null);
	}

	/**
	 * Reports an open project through onProjectLoaded. A folder that does not exist is reported as
	 * an error. An existing folder without an open project is one whose creation is still pending,
	 * so it is left to createProject.
	 */
	public static void loadProject(Context context, String projectPath) {
		EditorProject project;
		synchronized (PROJECTS) {
			project = PROJECTS.get(projectPath);
		}
		if (project != null) {
			postProjectLoaded(projectPath, project, null);
		} else if (!new File(projectPath).isDirectory()) {
			postProjectLoaded(projectPath, null, new FileNotFoundException("No project at " + projectPath));
		}
	}

	/**
	 * Closes the project; its media ids are forgotten. The folder itself stays.
	 */
	public static void releaseProject(Context context, String projectPath) {
		synchronized (PROJECTS) {
			PROJECTS.remove(projectPath);
		}
	}

	/**
	 * Reads the video's duration and size off the main thread and reports a ClipItem through
	 * onMediaItemAdded, for the caller to insert after afterMediaItemId. The size is the one the
	 * video is shown at, so a rotated portrait video is taller than wide. Rendering mode and theme
	 * do not change what is read.
	 */
	public static void addMediaVideoItem(Context context, final String projectPath, final String mediaItemId,
			final String afterMediaItemId, final String filename, int renderingMode, String themeId) {
		AuthConfig.TASK_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ClipItem clip = null;
				Exception error = null;
				try {
					long duration = VideoMetadataUtils.getVideoDuration(filename);
					int[] size = VideoMetadataUtils.getVideoSize(filename);
					if (duration <= 0 || size == null) {
						throw new IOException("Not a readable video: " + filename);
					}
					int rotation = VideoMetadataUtils.getRotationDegrees(filename);
					boolean turned = rotation == 90 || rotation == 270;
					clip = new ClipItem(mediaItemId, filename, duration, turned ? size[1] : size[0],
							turned ? size[0] : size[1], false);
				} catch (Exception e) {
					error = e;
				}
				postMediaItemAdded(projectPath, mediaItemId, clip, afterMediaItemId, MediaVideoItem.class, error);
			}
		});
	}

	/**
	 * Extracts width x height frames of the project's media item (the clip the caller inserted)
	 * between startMs and endMs: frame i of count is taken at startMs + (endMs - startMs) * i / count, for each i in indices. Each frame
	 * is reported through onMediaItemThumbnail as it is ready, a failed one with its exception.
	 * token only tags the request.
	 */
	public static void getMediaItemThumbnails(Context context, final String projectPath, final String mediaItemId,
			final int width, final int height, final long startMs, final long endMs, final int count, int token,
			final int[] indices) {
		AuthConfig.TASK_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				EditorProject project;
				synchronized (PROJECTS) {
					project = PROJECTS.get(projectPath);
				}
				ClipItem clip = project != null ? project.getClip(mediaItemId) : null;
				for (int index : indices) {
					Bitmap thumbnail = null;
					Exception error = null;
					try {
						if (clip == null) {
							throw new IOException("Unknown media item " + mediaItemId);
						}
						long time = startMs + (endMs - startMs) * index / Math.max(count, 1);
						Bitmap frame = VideoMetadataUtils.getFrameAtTime(clip.getPath(), time * 1000);
						if (frame == null) {
							throw new IOException("No frame at " + time + " ms in " + clip.getPath());
						}
						thumbnail = Bitmap.createScaledBitmap(frame, width, height, true);
						if (thumbnail != frame) {
							frame.recycle();
						}
					} catch (Exception e) {
						error = e;
					}
					postThumbnail(projectPath, mediaItemId, thumbnail, index, count, error);
				}
			}
		});
	}

	private static void postProjectLoaded(final String projectPath, final EditorProject project,
			final Exception error) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				List<MediaItem> mediaItems = project != null ? project.getMediaItems() : null;
				List<AudioTrack> audioTracks = project != null ? new ArrayList<AudioTrack>() : null;
				for (EditorEventAdapter listener : new ArrayList<EditorEventAdapter>(LISTENERS)) {
					listener.onProjectLoaded(projectPath, project, mediaItems, audioTracks, error);
				}
			}
		});
	}

	private static void postMediaItemAdded(final String projectPath, final String mediaItemId, final ClipItem clip,
			final String afterMediaItemId, final Class<?> mediaItemClass, final Exception error) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				Integer aspectRatio = clip != null && clip.getHeight() > 0 ? clip.getWidth() * 100 / clip.getHeight() : null;
				for (EditorEventAdapter listener : new ArrayList<EditorEventAdapter>(LISTENERS)) {
					listener.onMediaItemAdded(projectPath, mediaItemId, clip, afterMediaItemId, mediaItemClass,
							aspectRatio, error);
				}
			}
		});
	}

	private static void postThumbnail(final String projectPath, final String mediaItemId, final Bitmap bitmap,
			final int index, final int count, final Exception error) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				boolean kept = false;
				for (EditorEventAdapter listener : new ArrayList<EditorEventAdapter>(LISTENERS)) {
					kept |= listener.onMediaItemThumbnail(projectPath, mediaItemId, bitmap, index, count, error);
				}
				if (!kept && bitmap != null) {
					bitmap.recycle();
				}
			}
		});
	}
}
