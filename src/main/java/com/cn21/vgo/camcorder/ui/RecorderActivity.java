package com.cn21.vgo.camcorder.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.CameraHardwareException;
import com.cn21.vgo.camcorder.RecordConfig;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.camcorder.utils.WatermarkEngine;
import com.cn21.vgo.camcorder.widget.FocusView;
import com.cn21.vgo.camcorder.widget.LoadingProgressDialog;
import com.cn21.vgo.camcorder.widget.ProgressView;
import com.cn21.vgo.camcorder.widget.RecorderTitlebar;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 拍摄：按住录制键录一段，松开暂停，可以录多段。进度条到最大时长自动结束；达到最短时长后可以点下一步，
 * 各段合成一个视频后交给 FastPreviewActivity 预览。删除键第一次选中最后一段，第二次删掉它。
 */
public class RecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "RecorderActivity";

	RecorderTitlebar titleBar;
	ProgressView progressView;
	FocusView focusView;
	TextView tipText;
	private View recordButton;
	private View deleteButton;
	private View importButton;
	private SurfaceHolder surfaceHolder;

	final Handler handler = new Handler();
	private final RecordConfig config = new RecordConfig();
	private Camera camera;
	private int cameraId = 0;
	private boolean previewing;
	private boolean flashSupported;
	private int videoWidth = 640;
	private int videoHeight = 480;
	/** Rotation the recorded frames need to be shown upright. */
	private int orientationHint = 90;

	MediaRecorder mediaRecorder;
	private boolean recording;
	private String segmentPath;
	/** The recorded segment files, oldest first. */
	final Stack<String> recordedPaths = new Stack<String>();
	long recordedTime;
	boolean maxReached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder);

		titleBar = (RecorderTitlebar) findViewById(R.id.rtb_recorder_title);
		titleBar.setExitListener(this);
		titleBar.setNextListener(this);
		titleBar.setFlashListener(this);
		titleBar.setChangeCameraListener(this);

		progressView = (ProgressView) findViewById(R.id.pv_recorder_progress);
		progressView.setProgressListener(new RecorderProgressListener(this));
		progressView.setThresholdListener(new RecorderRecordListener(this));

		focusView = (FocusView) findViewById(R.id.fv_recorder_focus);
		focusView.setFocusTapCallback(new FocusTapListener(this));
		tipText = (TextView) findViewById(R.id.tv_recorder_tip);

		// 预览画面放在内容区最底层，对焦层等在它上面
		SurfaceView surfaceView = new SurfaceView(this);
		ViewGroup content = (ViewGroup) findViewById(R.id.fl_recorder_widget_content);
		content.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(this);

		recordButton = findViewById(R.id.ibtn_recorder_record);
		recordButton.setOnTouchListener(this);
		deleteButton = findViewById(R.id.ibtn_recorder_delete);
		deleteButton.setOnClickListener(this);
		importButton = findViewById(R.id.ibtn_recorder_import_video);
		importButton.setOnClickListener(this);
		findViewById(R.id.btn_camcorder_image).setOnClickListener(this);

		AuthConfig.TASK_EXECUTOR.execute(new InitStorageTask(this));
		// The engine of the editing screens behind this one checks its licence here.
		WatermarkEngine.getInstance().initEngine(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			openCamera();
			startPreview();
		} catch (CameraHardwareException e) {
			Logger.verboseException(TAG, "open camera failed", e);
			showCameraError();
		}
		handler.post(new RecorderCallbackTask(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A segment being recorded is kept up to this point.
		stopRecord();
		releaseRecorder();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// The segments are only inputs of the merged video, which FastPreviewActivity owns.
		deleteSegments();
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	private void openCamera() throws CameraHardwareException {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open(cameraId);
			if (camera == null) {
				throw new IllegalStateException("No camera " + cameraId);
			}
		} catch (RuntimeException e) {
			camera = null;
			throw new CameraHardwareException(e);
		}
		boolean front = false;
		if (cameraId < Camera.getNumberOfCameras()) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			orientationHint = info.orientation;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		if (sizes == null) {
			sizes = previewSizes;
		} else if (previewSizes != null) {
			sizes = new ArrayList<Camera.Size>(sizes);
			sizes.retainAll(previewSizes);
			if (sizes.isEmpty()) {
				sizes = previewSizes;
			}
		}
		// The size nearest to 640x480 in pixels, which the encoder settings are made for.
		if (sizes != null && !sizes.isEmpty()) {
			Camera.Size best = sizes.get(0);
			for (Camera.Size size : sizes) {
				if (Math.abs(size.width * size.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
					best = size;
				}
			}
			videoWidth = best.width;
			videoHeight = best.height;
			parameters.setPreviewSize(videoWidth, videoHeight);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		flashSupported = !front && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		// Portrait screen: the front camera's mirrored picture needs the same turn as the back one.
		camera.setDisplayOrientation(90);
	}

	private void startPreview() {
		if (camera == null || surfaceHolder == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			Logger.verboseException(TAG, "start preview failed", e);
			showCameraError();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	private void showCameraError() {
		new AlertDialog.Builder(this).setTitle(R.string.camera_error_title).setMessage(R.string.cannot_connect_camera)
				.setCancelable(false).setPositiveButton(R.string.dialog_ok, new DialogConfirmListener(this)).show();
	}

	/**
	 * Leaving with recorded segments asks first, since they are deleted.
	 */
	private void confirmExit() {
		if (recordedPaths.isEmpty()) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setMessage(R.string.sure_to_delete_video)
				.setPositiveButton(R.string.dialog_ok, new DialogConfirmListener(this))
				.setNegativeButton(R.string.dialog_cancel, new EmptyDialogListener(this)).show();
	}

	/**
	 * The user accepted to leave: after a camera error or to drop the recording.
	 */
	void onDialogConfirmed() {
		deleteSegments();
		finish();
	}

	private void deleteSegments() {
		while (!recordedPaths.isEmpty()) {
			FileUtils.deleteFile(recordedPaths.pop());
		}
	}

	/**
	 * A tap on the preview focuses the camera; the focus view shows the result.
	 */
	void autoFocus() {
		if (camera == null || !previewing) {
			return;
		}
		try {
			camera.cancelAutoFocus();
			camera.autoFocus(new FocusCallback(this));
		} catch (RuntimeException e) {
			focusView.onFocusFailed();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRecord();
			return true;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton) {
			// 第一次点击选中最后一段，再次点击删除
			if (progressView.isLastSegmentSelected()) {
				progressView.deleteLastSegment();
			} else {
				progressView.selectLastSegment();
			}
		} else if (v == importButton) {
			startActivity(new Intent(this, LocalVideoFolderActivity.class));
		} else if (v.getId() == R.id.btn_camcorder_image) {
			startActivity(new Intent(this, LocalPictureActivity.class).putExtra("JUSGE", getIntent().getStringExtra("JUSGE")));
		} else if (v.getId() == R.id.ibtn_recorder_title_exit) {
			confirmExit();
		} else if (v.getId() == R.id.ibtn_recorder_title_next) {
			new FinishTask().execute();
		} else if (v.getId() == R.id.ibtn_recorder_title_change_camera) {
			switchCamera();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (camera == null || !flashSupported) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(isChecked ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	private void switchCamera() {
		int count = Camera.getNumberOfCameras();
		if (count < 2 || recording) {
			return;
		}
		releaseCamera();
		cameraId = (cameraId + 1) % count;
		try {
			openCamera();
			startPreview();
		} catch (CameraHardwareException e) {
			Logger.verboseException(TAG, "switch camera failed", e);
			showCameraError();
		}
		refreshState();
	}

	/**
	 * Starts a segment into a new file of the temp directory, with the RecordConfig settings.
	 */
	private void startRecord() {
		if (camera == null || recording || maxReached) {
			return;
		}
		segmentPath = PathUtils.getTempDir(getApplicationContext()) + File.separator + "segment_"
				+ System.currentTimeMillis() + "." + config.getFileFormat();
		mediaRecorder = new MediaRecorder();
		try {
			camera.unlock();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat("mp4".equals(config.getFileFormat()) ? MediaRecorder.OutputFormat.MPEG_4
					: MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioChannels(config.getAudioChannels());
			mediaRecorder.setAudioSamplingRate(config.getAudioSampleRate());
			mediaRecorder.setAudioEncodingBitRate(config.getAudioBitRate());
			mediaRecorder.setAudioEncoder(config.getAudioEncoder());
			mediaRecorder.setVideoFrameRate(config.getVideoFrameRate());
			mediaRecorder.setVideoEncodingBitRate(config.getVideoBitRate());
			mediaRecorder.setVideoSize(videoWidth, videoHeight);
			mediaRecorder.setVideoEncoder(config.getVideoEncoder());
			mediaRecorder.setMaxFileSize(config.getMaxFileSize());
			mediaRecorder.setOrientationHint(orientationHint);
			mediaRecorder.setOutputFile(segmentPath);
			if (surfaceHolder != null) {
				mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			}
			mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
						handler.post(new ResetRecorderTask(RecorderActivity.this));
					}
				}
			});
			mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					Logger.warn(TAG, "recorder error " + what + ", " + extra);
					handler.post(new ResetRecorderTask(RecorderActivity.this));
				}
			});
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			Logger.verboseException(TAG, "start recording failed", e);
			releaseRecorder();
			FileUtils.deleteFile(segmentPath);
			showToast(R.string.cannot_connect_camera);
			return;
		}
		recording = true;
		progressView.start();
		refreshState();
	}

	/**
	 * Ends the segment being recorded, if any, and keeps it.
	 */
	void stopRecord() {
		if (!recording) {
			return;
		}
		stopRecording();
		releaseRecorder();
		refreshState();
	}

	/**
	 * Stops and releases the MediaRecorder. The segment is kept when the recorder wrote it; a
	 * segment stopped before any data (stop() throws then) is dropped from the progress too.
	 */
	void stopRecording() {
		if (mediaRecorder == null) {
			return;
		}
		boolean saved = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			saved = false;
			Logger.warn(TAG, "segment too short: " + e.getMessage());
		}
		mediaRecorder.release();
		mediaRecorder = null;
		if (recording) {
			recording = false;
			progressView.stop();
			if (saved) {
				recordedPaths.push(segmentPath);
			} else {
				FileUtils.deleteFile(segmentPath);
				progressView.discardLastSegment();
			}
			recordedTime = progressView.getProgress();
		}
	}

	/**
	 * Gives the camera back to the preview after recording, releasing a recorder still held.
	 */
	void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			try {
				camera.lock();
			} catch (RuntimeException e) {
				Logger.verboseException(TAG, "lock camera failed", e);
			}
		}
	}

	/**
	 * A segment was deleted from the progress bar (its file already is); empty tells that none is
	 * left.
	 */
	void onSegmentDeleted(boolean empty) {
		maxReached = false;
		if (empty) {
			recordedTime = 0;
		}
		refreshState();
	}

	/**
	 * Brings the buttons and the tip in line with the recording state.
	 */
	void refreshState() {
		boolean hasSegments = !recordedPaths.isEmpty();
		int progress = progressView.getProgress();
		boolean minReached = progress >= progressView.getMinMask();
		titleBar.setExitEnabled(!recording);
		titleBar.setNextEnabled(minReached);
		titleBar.setFlashEnabled(!recording && flashSupported);
		titleBar.setChangeCameraEnabled(!recording && !hasSegments && Camera.getNumberOfCameras() > 1);
		deleteButton.setEnabled(!recording && hasSegments);
		importButton.setEnabled(!recording && !hasSegments);
		recordButton.setEnabled(camera != null && !maxReached);
		if (recording) {
			tipText.setText(minReached ? R.string.release_to_pause : R.string.keep_pressing);
		} else {
			tipText.setText(R.string.press_to_record);
		}
	}

	/**
	 * Appends the segments' video and audio tracks into one mp4 at output.
	 */
	private static boolean mergeSegments(List<String> segments, String output) {
		if (segments.size() == 1) {
			return FileUtils.copyFileTo(segments.get(0), output);
		}
		FileOutputStream out = null;
		List<Track> openedTracks = new ArrayList<Track>();
		try {
			List<Track> videoTracks = new ArrayList<Track>();
			List<Track> audioTracks = new ArrayList<Track>();
			for (String segment : segments) {
				Movie movie = MovieCreator.build(segment);
				openedTracks.addAll(movie.getTracks());
				for (Track track : movie.getTracks()) {
					if ("vide".equals(track.getHandler())) {
						videoTracks.add(track);
					} else if ("soun".equals(track.getHandler())) {
						audioTracks.add(track);
					}
				}
			}
			Movie merged = new Movie();
			if (!videoTracks.isEmpty()) {
				merged.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
			}
			if (!audioTracks.isEmpty()) {
				merged.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
			}
			Container container = new DefaultMp4Builder().build(merged);
			out = new FileOutputStream(output);
			container.writeContainer(out.getChannel());
			return true;
		} catch (Exception e) {
			Logger.verboseException(TAG, "merge segments failed", e);
			FileUtils.deleteFile(output);
			return false;
		} finally {
			FileUtils.closeQuietly(out);
			for (Track track : openedTracks) {
				try {
					track.close();
				} catch (IOException e) {
					Logger.verboseException(TAG, "close track failed", e);
				}
			}
		}
	}

	/**
	 * 合成录制的各段并打开预览。The segments stay, so the user can come back and record on.
	 */
	class FinishTask extends AsyncTask<Void, Void, String> {
		private LoadingProgressDialog dialog;
		private List<String> segments;
		private String thumbnailPath;

		@Override
		protected void onPreExecute() {
			stopRecord();
			segments = new ArrayList<String>(recordedPaths);
			titleBar.setNextEnabled(false);
			dialog = new LoadingProgressDialog(RecorderActivity.this);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			if (segments.isEmpty()) {
				return null;
			}
			String output = PathUtils.getTempDir(getApplicationContext()) + File.separator + "record_"
					+ System.currentTimeMillis() + ".mp4";
			if (!mergeSegments(segments, output)) {
				return null;
			}
			thumbnailPath = PathUtils.getThumbnailPath(getApplicationContext(), output);
			FileUtils.compressImageFile(output, thumbnailPath);
			return output;
		}

		@Override
		protected void onPostExecute(String videoPath) {
			dialog.dismiss();
			if (isFinishing()) {
				FileUtils.deleteFile(videoPath);
				return;
			}
			refreshState();
			if (videoPath == null) {
				showToast("视频合成失败");
				return;
			}
			// FastPreviewActivity gets the cover first and the video second, and deletes the video.
			ArrayList<String> videoInfo = new ArrayList<String>();
			videoInfo.add(thumbnailPath);
			videoInfo.add(videoPath);
			int side = Math.min(videoWidth, videoHeight);
			Intent intent = new Intent(RecorderActivity.this, FastPreviewActivity.class);
			intent.putStringArrayListExtra(FastPreviewActivity.VIDEO_INFO_KEY, videoInfo);
			intent.putExtra(FastPreviewActivity.VIDEO_DEGREES_KEY, orientationHint);
			intent.putExtra("w", videoWidth);
			intent.putExtra("h", videoHeight);
			// The preview shows the middle square of the frame.
			intent.putExtra("corp_wh", side);
			intent.putExtra("left", (videoWidth - side) / 2);
			intent.putExtra("top", (videoHeight - side) / 2);
			intent.putExtra("JUSGE", getIntent().getStringExtra("JUSGE"));
			startActivity(intent);
		}
	}
}
