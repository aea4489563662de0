/*
 * Shows a recorded or imported clip in a square preview, lets the user layer a special effect, a
 * watermark, background music or mute over it, and exports the result to the upload screen. The
 * intent supplies the clip, its poster image, crop offsets and rotation. Background loaders fill
 * the effect strip and watermark popup, and their results come back as messages to onMessage.
 * Playback starts and stops only through delayed START and STOP messages, and a duration poll
 * decides when a clip has ended. ExportTask reads the same selection flags and argument fields to
 * drive WSEngine.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.horizontal.listview.widget.AdapterView;
import android.widget.horizontal.listview.widget.HListView;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.bean.config.args.JpgWmArgs;
import com.cn21.vgo.bean.config.args.MusicArgs;
import com.cn21.vgo.bean.config.args.PngWmArgs;
import com.cn21.vgo.bean.config.args.SpecialEffectsArgs;
import com.cn21.vgo.bean.config.args.TextWmArgs;
import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.adapter.DecorationAdapter;
import com.cn21.vgo.camcorder.adapter.PreviewAdapter;
import com.cn21.vgo.camcorder.utils.BitmapUtils;
import com.cn21.vgo.camcorder.utils.DecorationConfigUtils;
import com.cn21.vgo.camcorder.utils.EffectsApplier;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.camcorder.utils.WatermarkEngine;
import com.cn21.vgo.camcorder.widget.ExportProgressDialog;
import com.cn21.vgo.camcorder.widget.LoadingProgressDialog;
import com.cn21.vgo.camcorder.widget.SoundPopup;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.camcorder.widget.WatermarkPopup;
import com.cn21.vgo.ui.VideoUploadActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.FileUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;
import com.renravia.VideoPlayer;
import com.lannovia.WSEngine;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 预览
 *
 */
public class FastPreviewActivity extends BaseActivity implements AdapterView.OnItemClickListener, WeakHandler.MessageListener, SoundPopup.SoundSelectListener, VideoPlayer.EventListener {
	public static final String VIDEO_INFO_KEY = "video_info";
	public static final String CUR_GROUP_KEY = "cur_group";
	public static final String CHOOSE_GROUP_KEY = "choose_group";
	public static final String VIDEO_DEGREES_KEY = "video_degrees";

	private HListView effectsListView;
	private DecorationAdapter effectsAdapter;
	private View selectedItemView;

	private SoundPopup soundDialog;
	private boolean soundOn = false;

	private WatermarkPopup watermarkDialog;

	public final int MSG_EFFECTS_LIST = 12;
	public final int MSG_WATERMARK_LIST = 13;
	public final int MSG_MUSIC_LIST = 14;

	private boolean byPics;
	private boolean byExVideo;

	private int videoWidth;
	private int videoHeight;
	private int cropLeft;
	private int cropTop;
	private int videoDegrees;
	private int corpWh;

	private VideoPlayer videoPlayer;


	private MediaPlayer musicPlayer;

	public final int MSG_START_PLAYBACK = 16;
	public final int MSG_STOP_PLAYBACK = 18;
	public final int MSG_PLAYER_STOPPED = 20;
	public final int MSG_SHOW_CONTROLS = 21;
	public final int MSG_CHECK_DURATION = 23;
	private boolean isPlaying = false;

	private boolean musicSelected = false;
	boolean watermarkSelected = false;
	boolean effectsSelected = false;
	SpecialEffectsArgs specialEffectsArgs ;
	private JpgWmArgs jpgWmArgs;
	PngWmArgs pngWmArgs;
	private TextWmArgs textWmArgs;
	private MusicArgs musicArgs = new MusicArgs();

	String imgPath;
	private String videoPath;

	String pendingVideoPath;

	LoadingProgressDialog loadingDialog;
	private ExportProgressDialog exportProgressDialog;

	private TitleBarHelper titleBar;

	private String effectsLabel = "特效";
	private String watermarkLabel = "水印";
	private String musicLabel = "配乐";

	private View bottomSettingLayout;
	ImageView previewImageView;
	private View logoContainer;

	private TextView nickNameView;
	private TextView dateView;
	/** 中间预览框中的播放按钮*/
	View playButton;

	SurfaceView surfaceView;

	private WatermarkPopup.WatermarkSelectListener watermarkListener = new WaterMarkChooser(this);
	Handler handler = new WeakHandler(this);

	private TextView previewText;
	ImageView previewPngView;

	private Bitmap previewBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView: when the intent carries no usable clip, the activity
		// finishes and returns here before any view or player is built.
		if (!readIntentData())return;

		//初始化配置文件
		copyConfigFiles();
		setContentView(R.layout.activity_fast_preview);
		initViews();
		// Needs the content view, because it resizes the preview frame layout.
		readIntentParams();
		
		loadEffectsAsync();
		loadWatermarkConfig();

		watermarkDialog.registerBus();
		// Despite its name, this attaches the shared player to the surface. It needs surfaceView,
		// so it must come after initViews.
		cancelAll();
	}

	/**
	 * Takes the VideoPlayer instance, turns off scaling, registers this activity for play events
	 * and renders into the preview surface.
	 */
	private void cancelAll() {
		videoPlayer = VideoPlayer.getInstance();
		videoPlayer.setScaleEnabled(false);
		videoPlayer.addEventListener(this);
		videoPlayer.setSurfaceHolder(surfaceView.getHolder());
	}

	/**
	 * 复制默认配置文件
	 */
	private void copyConfigFiles() {
		String txPath = PathUtils.getEffectsConfigPath(this);
		String watermarkConfigPath = PathUtils.getWatermarkConfigPath(this);
		String musicConfigPath = PathUtils.getMusicConfigPath(this);

		if (!new File(txPath).exists()) {
			FileUtils.copyAsset(this, "tx.json", new File(txPath));
		}
		if (!new File(watermarkConfigPath).exists()) {
			FileUtils.copyAsset(this, "wartermark.json", new File(watermarkConfigPath));
		}
		if (!new File(musicConfigPath).exists()) {
			FileUtils.copyAsset(this, "music.json", new File(musicConfigPath));
		}

	}

	/**
	 * Needs at least two entries: index 0 is the poster image path and index 1 the video path.
	 * With fewer entries or no extra, it shows a toast, finishes and returns false.
	 */
	private boolean readIntentData() {
		ArrayList<String> videoInfoList = getIntent().getStringArrayListExtra(VIDEO_INFO_KEY);
		boolean hasData = true;
		if (videoInfoList != null && videoInfoList.size() >= 2) {
			imgPath =  videoInfoList.get(0);
			videoPath  = videoInfoList.get(1);
			Logger.warn(className, "imgPath : " + imgPath + "\nvideo path : " + videoPath);
			byPics = getIntent().getBooleanExtra("byPics", false);
			byExVideo = getIntent().getBooleanExtra("byExVideo", false);
			hasData = true;
		} else {
			showToast("视频播放地址为空");
			finish();
			hasData = false;
		}
		return hasData;
	}

	private void initViews() {
		initTitleBar();

		loadingDialog = new LoadingProgressDialog(this);
		loadingDialog.setCancelable(false);

		previewImageView = (ImageView) findViewById(R.id.preview_img);


		// A null or empty poster path gives a plain black drawable instead of a decoded frame.
		if (TextUtils.isEmpty(imgPath)) {
			ColorDrawable background = new ColorDrawable(0xff000000);
			previewImageView.setImageDrawable(background);
		} else {
			loadPreviewImage();
		}

		playButton = findViewById(R.id.preview_play_btn);

		logoContainer = findViewById(R.id.logo_container);
		logoContainer.setDrawingCacheEnabled(true);
		logoContainer.setVisibility(View.INVISIBLE);
		nickNameView = (TextView) findViewById(R.id.user_nick_name);
		dateView = (TextView) findViewById(R.id.video_date);
		
		String nickName = AppPrefs.getPrefs().getString("nickName", "");
		String date = DateUtils.formatNow("yyyy-MM-dd");
		nickNameView.setText(nickName);
		dateView.setText(date);

		VideoPlayer.setLogLevel(0);
		// The return code is only logged; a failed license does not stop setup.
		int result = VideoPlayer.setLicense(this, WatermarkEngine.getInstance().getCertPath(), "YOUR_APP_ID");
		Logger.warn(className,"set license result : " + result);
		surfaceView = (SurfaceView) findViewById(R.id.preview_surface);

		// Each string matches the name of a public method below that takes a View, so renaming one
		// of those methods means changing its string here.
		bindClickMethod(playButton, "playVideo");
		bindClickMethod(findViewById(R.id.preview_sound_btn), "setupSound");
		bindClickMethod(findViewById(R.id.preview_wartermark_btn), "setupWarterMark");
		bindClickMethod(findViewById(R.id.preview_music_btn), "setupMusic");

		previewPngView = (ImageView) findViewById(R.id.preview_png);
		previewText = (TextView) findViewById(R.id.preview_txt);

		effectsListView = (HListView) findViewById(R.id.preview_horizontal_listview);
		effectsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		effectsAdapter = new DecorationAdapter(this);
		effectsListView.setAdapter(effectsAdapter);
		// A drawable built on a null bitmap draws nothing, which hides the list's default
		// selection highlight; selection is shown through the item's own selectedSide view
		// instead.
		effectsListView.setSelector(new BitmapDrawable(getResources(), (Bitmap) null));
		effectsListView.setOnItemClickListener(this);


		soundDialog = new SoundPopup(this, this);

		watermarkDialog = new WatermarkPopup(this);
		watermarkDialog.setSelectListener(watermarkListener);

		bottomSettingLayout = findViewById(R.id.preview_bottom_setting_layout);

	}

	/**
	 * Decodes the poster frame off the UI thread, sized by screen width; the bitmap comes back
	 * through showPreviewBitmap.
	 */
	private void loadPreviewImage() {
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		AuthConfig.TASK_EXECUTOR.execute(new PreviewFrameLoader(this, screenWidth));
	}

	/**
	 * Safe to call from a worker thread: the bitmap is applied by a runnable posted to the UI
	 * thread.
	 */
	final void showPreviewBitmap(Bitmap previewBitmap) {
		runOnUiThread(new PreviewBitmapSetter(this, previewBitmap));
	}

	private void initTitleBar() {
		titleBar = new TitleBarHelper(findViewById(R.id.top_title));
		titleBar.setTitle(effectsLabel);
		titleBar.setExitVisible(false);
		titleBar.setNextVisible(false);
		titleBar.setExitListener(new PreviewBackClickListener(this));
		titleBar.setNextListener(new LoadTaskClickListener(this));
	}

	/**
	 * The dialog is created once and reused; dismiss before show resets it if a previous export
	 * left it open.
	 */
	private void showExportProgress() {
		if (exportProgressDialog == null) {
			exportProgressDialog = new ExportProgressDialog(this);
		}
		exportProgressDialog.setCancelable(false);
		exportProgressDialog.dismiss();
		exportProgressDialog.show();

		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int titleHeight = titleBar.getViewHeight();
		final int progressHeight = exportProgressDialog.getDialogHeight();
		// Centres the dialog inside the square preview under the title bar. For a 1080 px screen,
		// a 200 px dialog and a 150 px title bar: (1080 - 200) / 2 + 150 = 590.
		int posY = (screenWidth - progressHeight) / 2 + titleHeight;
		exportProgressDialog.setWindowY(posY);

		exportProgressDialog.setProgress(0);
	}

	
	private void hideExportProgress() {
		if (exportProgressDialog != null) {
			exportProgressDialog.dismiss();
		}
	}
	
	/**
	 * Reads the rotation, source size and crop settings used by preview playback and by the export
	 * pass.
	 */
	private void readIntentParams() {
		videoDegrees = getIntent().getIntExtra(VIDEO_DEGREES_KEY, 0);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		Logger.warn(className, "screen width-->" + screenWidth);

		//预览画面区域在屏幕中的位置
		View playframe = findViewById(R.id.preview_frame_layout);
		// The preview frame is forced to a square as wide as the screen.
		playframe.getLayoutParams().width = screenWidth;
		playframe.getLayoutParams().height = screenWidth;


		int w = getIntent().getIntExtra("w", 1);
		int h = getIntent().getIntExtra("h", 1);
		int left = getIntent().getIntExtra("left", 0);
		int top = getIntent().getIntExtra("top", 0);
		// The crop square side defaults to 480 when the extra is absent; w and h default to 1.
		this.corpWh = getIntent().getIntExtra("corp_wh", 480);
		videoWidth = w;
		videoHeight = h;
		Logger.warn(className, "left : " + left + ", top:" + top);
		Logger.warn(className, "video w : " + videoWidth + ", video h:" + videoHeight);
		
		//仅记录大于0的裁剪偏移量
		if (left > 0) {
			cropLeft = left;
		}
		if (top > 0) {
			cropTop = top;
		}
	}

	private void loadEffectsAsync()  {
		Context appContext = getApplicationContext();
		AuthConfig.TASK_EXECUTOR.execute(new DecorationFileLoader(this, appContext));
	}

	/**
	 * Returns true only when the directory, its "cfg" file, the music file named in it and the PNG
	 * path of the first watermark entry all exist. Any exception while parsing or casting, such as
	 * an empty watermark list, yields false.
	 */
	final boolean isCachedEffectsValid(File effectsDir) {
		if (effectsDir.exists()) {
			String dirPath = effectsDir.getAbsolutePath();
			File configFile = new File(dirPath, "cfg");

			if (configFile.exists()) {
				try {
					SpecialEffectsArgs effectsArgs = DecorationConfigUtils.loadSpecialEffectsArgs(configFile.getAbsolutePath());
					File musicFile = new File(effectsArgs.musicArgs.musicPath);
					if (musicFile.exists()) {
						PngWmArgs pngWmArgs = (PngWmArgs) effectsArgs.watermarkArgs.get(0);
						File pngDir = new File(pngWmArgs.pngsPath);
						if (pngDir.exists()) {
							return true;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return false;
	}

	private void loadMusicConfig() {
		String musicConfigPath = PathUtils.getMusicConfigPath(this);
		loadConfig(MSG_MUSIC_LIST, musicConfigPath);
	}

	private void loadWatermarkConfig() {
		String watermarkConfigPath = PathUtils.getWatermarkConfigPath(this);
		loadConfig(MSG_WATERMARK_LIST, watermarkConfigPath);
	}

	/**
	 * Parses the config on the shared executor; the result comes back to onMessage under the given
	 * message code.
	 */
	private void loadConfig(int messageCode, String configFilePath) {
		Context appContext = getApplicationContext();
		AuthConfig.TASK_EXECUTOR.execute(new DecorationLoader(this, messageCode, appContext, configFilePath));
	}

	/**
	 * Stops any current run, then re-applies every setting from scratch, so each call reflects the
	 * latest selections.
	 */
	private void startPlayback() {
		if (videoPlayer != null) {
			stopPlayback();

			if (!byPics) {
				// soundOn holds the inverse of the popup's choice (see onSoundSelected), so true
				// here means mute. Slideshow clips (byPics) skip the mute call entirely.
				if (soundOn) {
					videoPlayer.mute();
				} else {
					videoPlayer.unmute();
				}
			}

			// Clears filters before re-applying, so that switching from an effect to a watermark
			// leaves no stale filter behind.
			videoPlayer.clearFilters();

			// An effect takes precedence: it clears the music and watermark flags, and the toast
			// tells the user those choices were dropped.
			if (effectsSelected) {
				if (musicSelected || watermarkSelected) {
					showToast("使用特效将清除之前选择的水印和配乐");
					musicSelected = false;
					watermarkSelected = false;
				}

				EffectsApplier.applySpecialEffects(videoPlayer, specialEffectsArgs);

				if (specialEffectsArgs.musicArgs != null) {
					playMusic(specialEffectsArgs.musicArgs.musicPath);
				}
			} else {
				//配乐操作
				if (musicSelected) {
					playMusic(musicArgs.musicPath);
				} else {
					stopMusic();
				}

				// A movie layer left over from an earlier selection is removed once, then the path
				// is cleared.
				if (pendingVideoPath != null) {
					videoPlayer.removeMovie(pendingVideoPath);
					pendingVideoPath = null;
				}

				if (watermarkSelected) {
					EffectsApplier.applyJpgWatermark(videoPlayer, jpgWmArgs);


					if (pngWmArgs != null) {
					}
				} else {
					previewPngView.setVisibility(View.GONE);
					// With no watermark selected, the layer keyed by the last watermark path (jpg,
					// then png, then text) is removed from the player.
					String clipPath = currentWatermarkPath();
					if (clipPath != null) {
						videoPlayer.removeMovie(clipPath);
					}
				}
			}

			applyPlaybackSettings();
			// isPlaying is set only after playFile; the duration poll and MSG_PLAYER_STOPPED read
			// it.
			videoPlayer.playFile(videoPath, false);
			isPlaying = true;
			Logger.debug("xxx", "start video player");
		}
	}
	
	/**
	 * 预览时候设置视频的角度和放大、裁剪
	 */
	private void applyPlaybackSettings() {
		// Only 90, 180 and 270 rotate the preview; any other value, including 0, leaves the
		// rotation as it is.
		switch (videoDegrees) {
		case 90:
			videoPlayer.setRotation(VideoPlayer.Rotation.R_90);
			break;
		case 180:
			videoPlayer.setRotation(VideoPlayer.Rotation.R_180);
			break;
		case 270:
			videoPlayer.setRotation(VideoPlayer.Rotation.R_270);
			break;
		default:
			break;
		}
		
		videoPlayer.setCrop(corpWh, cropLeft, cropTop);
		Logger.warn(className, "degrees-->" + videoDegrees + ", corp x-->" + cropLeft + ", corp y-->" + cropTop);
	}

	/**
	 * Stops the music too, so the soundtrack never outlives the video.
	 */
	private void stopPlayback() {
		if (videoPlayer != null) {
			videoPlayer.stop();
			isPlaying = false;
			Logger.debug("xxx", "stop video player");
		}

		stopMusic();
	}

	/**
	 * Unregisters the listener before stop and release, so no event reaches this activity from a
	 * released player.
	 */
	private void releasePlayer() {
		if (videoPlayer != null) {
			videoPlayer.removeEventListener(this);
			videoPlayer.stop();
			videoPlayer.release();
			videoPlayer = null;
			isPlaying = false;
		}
	}

	/**
	 * stopMusic always leaves musicPlayer null, so a new MediaPlayer is created on every call.
	 * prepare() is synchronous and runs on the caller's thread.
	 */
	private void playMusic(final String musicFiePath) {
		stopMusic();
		if (musicPlayer == null) {
			musicPlayer = new MediaPlayer();
			try {
				musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				musicPlayer.setVolume(0.5f, 0.5f);
				musicPlayer.setDataSource(musicFiePath);
				musicPlayer.prepare();
				musicPlayer.start();
				
				Logger.debug("xxx", "start music player");
			} catch (Exception e) {
				e.printStackTrace();
				musicPlayer.release();
				musicPlayer = null;
				showToast("配乐失败");
			}
		}
	}

	private void stopMusic() {
		if (musicPlayer != null) {
			try {
				// stop() can throw when the player never reached a started or prepared state; that
				// is ignored so release still runs.
				musicPlayer.stop();
			} catch (Exception ex) {
				// 播放器状态异常时忽略
			}
			musicPlayer.release();
			musicPlayer = null;
			Logger.debug("xxx", "release music player");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		scheduleStartPlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		scheduleStopPlayback();
	}

	@Override
	protected void onDestroy() {
		// Queued messages are dropped before the player is released, so no delayed START or
		// CHECK_DURATION message can touch a released or null player.
		if (watermarkDialog != null) {
			watermarkDialog.unregisterBus();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();		
		releasePlayer();
		stopMusic();
		// The source clip passed in by path is deleted when the screen is destroyed.
		FileUtils.deleteFile(videoPath);
		if (logoContainer != null) {
			logoContainer.destroyDrawingCache();
		}
	}

	/**
	 * Removing both pending START and STOP messages and re-posting after 30 ms makes the last
	 * request win when calls arrive in quick succession, such as onPause followed by onResume.
	 */
	final void scheduleStartPlayback() {
		handler.removeMessages(MSG_STOP_PLAYBACK);
		handler.removeMessages(MSG_START_PLAYBACK);
		handler.sendEmptyMessageDelayed(MSG_START_PLAYBACK, 30);
	}

	private void scheduleStopPlayback() {
		handler.removeMessages(MSG_START_PLAYBACK);
		handler.removeMessages(MSG_STOP_PLAYBACK);
		handler.sendEmptyMessageDelayed(MSG_STOP_PLAYBACK, 30);
	}

	/** 播放Video */
	public void playVideo(View view) {
		scheduleStartPlayback();
	}

	/** 点击底部的静音按钮*/
	public void setupSound(View view) {
		soundDialog.setSize(bottomSettingLayout.getWidth(), bottomSettingLayout.getHeight());
		soundDialog.showAtLocation(bottomSettingLayout, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	/** 点击底部的水印按钮*/
	public void setupWarterMark(View view) {
		watermarkDialog.setTitleBar(titleBar);
		watermarkDialog.setSize(bottomSettingLayout.getWidth(), bottomSettingLayout.getHeight());
		watermarkDialog.showAtLocation(bottomSettingLayout, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	/** 点击了底部的配乐按钮*/
	public void setupMusic(View view) {
		Intent intent = new Intent(FastPreviewActivity.this, MusicListActivity.class);
		intent.putExtra("osm", musicArgs.musicPath);
		// Request code 50 is matched in onActivityResult; "osm" carries the current music path so
		// the list can mark it.
		startActivityForResult(intent, 50);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 50 && resultCode == RESULT_OK) {
			String musicFilePath = data.getStringExtra("mp");
			if (null != musicFilePath) {
				Logger.warn(className, "music path :  " + musicFilePath);
				// The value "snp" from the music list means "no music"; it clears the selection
				// and restarts playback without a soundtrack.
				if (musicFilePath.equals("snp")) {
					musicSelected = false;
					musicArgs.musicPath = null;
				} else {
					musicSelected = true;
					effectsSelected = false;
					
					// Selecting the same track while the clip is still playing (play button
					// hidden) returns early, so the running playback is not restarted.
					if (musicArgs == null || !musicFilePath.equals(musicArgs.musicPath) || playButton.getVisibility() == View.VISIBLE) {
						musicArgs.musicPath = musicFilePath;
						Logger.warn(className, "final music cfg path :  " + musicArgs.musicPath);
					} else {
						return;
					}
				}
				scheduleStartPlayback();
			}
		} else if (requestCode == 0 && resultCode == -131) {
			Decoration decoration = (Decoration) (data == null ? null : data.getParcelableExtra("data"));
			watermarkDialog.setDecorations(decoration != null ? decoration.pageList : null);

			setupWarterMark(null);

		}

	}

	@Override
	public void onEvent(VideoPlayer.Event event) {
		// Only the play event is handled; the end of playback is found by polling with
		// MSG_CHECK_DURATION, which starts 2000 ms after play.
		if (VideoPlayer.Event.play == event) {
			//开始播放后检查播放是否结束，如果没有自动回调停止事件，则人工处理
			handler.removeMessages(MSG_CHECK_DURATION);
			handler.sendEmptyMessageDelayed(MSG_CHECK_DURATION, 2000);
			
			//计时器监测播放事件，保持界面显示
			handler.removeMessages(MSG_PLAYER_STOPPED);
			handler.removeMessages(MSG_SHOW_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, 30);
		}
	}

	/**
	 * 点击特效item
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		effectsAdapter.setSelectedIndex(position);
		// Only one strip item shows the selected state: the previous view is cleared before the
		// clicked one is marked.
		if (selectedItemView != v) {
			if (selectedItemView != null) {
				((DecorationAdapter.DecorationViewHolder)selectedItemView.getTag()).selectedSide.setSelected(false);
			}
			selectedItemView = v;
			((DecorationAdapter.DecorationViewHolder)selectedItemView.getTag()).selectedSide.setSelected(true);
		}
		
		//0是无效果
		if (position == 0) {
			Logger.debug(className, "disable special effects");
			effectsSelected = false;
			
			// Restarts only when an effect was active or playback has stopped; tapping "none"
			// again during plain playback does nothing.
			if (specialEffectsArgs != null || playButton.getVisibility() == View.VISIBLE) {
				specialEffectsArgs = null;
				videoPlayer.clearFilters();
				scheduleStartPlayback();
			}
		} else {
			DecorationItem effectsEntry = (DecorationItem) effectsAdapter.getItem(position);
			if (effectsEntry == null) {
				Logger.warn(className, "item null ???");
				effectsSelected = false;
				specialEffectsArgs = null;
			} else {
				// Items that are not yet downloaded, or that have no effect arguments, are ignored
				// and leave the current selection unchanged.
				if (effectsEntry.mIsDownloaded && effectsEntry.mSpecialEffectsArgs != null) {
					effectsSelected = true;
					watermarkSelected = false;
					musicSelected = false;
					
					// 特效变化或播放已停止时重新加载特效
					String effectsName = effectsEntry.mSpecialEffectsArgs.name;
					// Reloads when no effect is set, the name differs, or playback has ended. For
					// example, tapping the running effect again during playback does nothing.
					if (specialEffectsArgs == null || !effectsName.equals(specialEffectsArgs.name) || playButton.getVisibility() == View.VISIBLE) {
						specialEffectsArgs = effectsEntry.mSpecialEffectsArgs;
						
						Logger.debug(className, "set special effects: " + specialEffectsArgs.name);
						
						showEffectsLoading();
					}
				}
			}
		}
	}

	// 显示加载框并异步加载特效
	final void showEffectsLoading() {
		loadingDialog.show();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int loadingSize = loadingDialog.getSize();
		int titleBarHeight = titleBar.getViewHeight();
		// Same centring rule as the export dialog: the loading box sits in the middle of the
		// square preview, below the title bar.
		loadingDialog.setWindowY((screenWidth - loadingSize) / 2 + titleBarHeight);
		
		AuthConfig.TASK_EXECUTOR.execute(new WaterMarkBitmapLoader(this));
	}

	/**
	 * Can be called from a worker thread; the layout update is posted to the UI thread.
	 */
	final void showWatermarkBitmap(Bitmap bmp) {
		runOnUiThread(new WaterMarkLayoutUpdater(this, bmp));
	}

	@Override
	public void onSoundSelected(boolean soundOn) {
		soundDialog.dismiss();

		Logger.warn(className, "open sound ? " + soundOn);
		// Stores the inverse of the chosen value; startPlayback mutes when this field is true, and
		// export loops background music when it is true.
		this.soundOn = !soundOn;
		scheduleStartPlayback();
	}

	final void clearWatermarks() {
		jpgWmArgs = null;
		pngWmArgs = null;
		textWmArgs = null;
	}

	/**
	 * A null item clears all three watermark kinds; otherwise all three are replaced together, so
	 * a kind the item lacks becomes null.
	 */
	final void applyDecoration(DecorationItem wmEntry) {
		if (wmEntry == null) {
			clearWatermarks();
			Logger.debug("xxx", "set water mark null");
		} else {
			jpgWmArgs = wmEntry.mJpgArgs;
			pngWmArgs = wmEntry.mPngArgs;
			textWmArgs = wmEntry.mTextArgs;
		}
	}

	final String currentWatermarkPath() {
		// Priority: JPG picture path, then PNG path, then text, else null. Playback uses this
		// string as the key of the layer to remove.
		return jpgWmArgs != null ? jpgWmArgs.picPath : (pngWmArgs != null ? pngWmArgs.pngsPath : (textWmArgs != null ? textWmArgs.text : null));
	}

	@Override
	public void onMessage(Message msg) {
		// Messages that arrive after finish() are dropped, so no loader result or timer touches
		// views that are going away.
		if (isFinishing()) return;
		
		switch (msg.what) {
		case MSG_EFFECTS_LIST:
			// A null result gives the adapter a null list.
			effectsAdapter.setItems(msg.obj != null ? ((Decoration)msg.obj).pageList : null);
			break;
		case MSG_WATERMARK_LIST:
			// A new adapter is built for every watermark result, so a reload replaces the popup's
			// list instead of appending to it.
			PreviewAdapter previewAdapter = new PreviewAdapter(this, 0);

			previewAdapter.setItems(msg.obj != null ? ((Decoration)msg.obj).pageList : null);
			watermarkDialog.setAdapter(previewAdapter);
			break;
		case MSG_START_PLAYBACK:
			startPlayback();
			break;
		case MSG_STOP_PLAYBACK:
			stopPlayback();
			break;
		case MSG_PLAYER_STOPPED:
			Logger.debug("xxx", "on event stop, is playing ? " + isPlaying);
			
			// Acts only when playback has already been marked stopped; if a new run has started,
			// the controls are left alone.
			if (!isPlaying) {
				previewPngView.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				stopMusic();
				Logger.debug("xxx", "on event stop --- release music player");
			}
			break;
		case MSG_SHOW_CONTROLS:
			// Runs 30 ms after the player reports play: it hides the play button and poster, and
			// shows the PNG overlay view only when a PNG watermark or PNG effect is active.
			playButton.setVisibility(View.GONE);
			previewImageView.setVisibility(View.GONE);
			
			if (hasPngOverlay()) {
				previewPngView.setVisibility(View.VISIBLE);
			} else {
				previewPngView.setVisibility(View.GONE);
			}
			logoContainer.setVisibility(View.INVISIBLE);
			break;
		case MSG_CHECK_DURATION:
			// Both durations are scaled by 1000 and truncated. For a total of 10.0 and a position
			// of 9.2: t = 10000, c = 9200 and t - c = 800, which is not over 1000, so playback
			// counts as finished.
			double tt = videoPlayer.getTotalDuration()  * 1000.0;
			double ct = videoPlayer.getDuration() * 1000.0;
			long t = (long) tt;
			long c = (long) ct;
			//自然播放，且有效
			if (isPlaying && t > 0) {
				isPlaying = t - c > 1000;
			}
			
			if (!isPlaying) {
				Logger.debug(className, "check duration, is playing ? " + isPlaying);
				Logger.warn(className, "t : " + t + ", c: " + c + ", diff: " + (t - c));
				playButton.setVisibility(View.VISIBLE);
				logoContainer.setVisibility(View.VISIBLE);
				stopMusic();
				// The player is paused, not stopped, and the logo container is shown again so its
				// drawing cache can be captured for export.
				videoPlayer.pause();
				handler.removeMessages(MSG_CHECK_DURATION);
				Logger.debug("xxx", "check duration --- release music player");
			} else {
				//播放中再次检查
				handler.sendEmptyMessageDelayed(MSG_CHECK_DURATION, 50);
			}
			break;
		}
	}

	/** 检查是否有水印层或者特效水印层*/
	private boolean hasPngOverlay() {
		boolean hasWaterMark = watermarkSelected && pngWmArgs != null;
		// Only the first watermark entry of the effect is checked; for a non-null effect, an empty
		// list would throw here.
		boolean hasEffectsWaterMark = effectsSelected && specialEffectsArgs != null && specialEffectsArgs.watermarkArgs.get(0) instanceof PngWmArgs;
		
		return hasWaterMark || hasEffectsWaterMark;
	}

	/**
	 * 导出视频任务
	 */
	class ExportTask extends AsyncTask<Void, Integer, Integer> {
		private Context appContext;
		private Bitmap logoBitmap;
		private String thumbnailPath;
		private int screenWidth;
		private String outputPath;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread: it stops the duration poll and music so nothing plays during
			// export.
			if (videoPlayer != null && !videoPlayer.isPaused()) {
				isPlaying = false;
				handler.removeMessages(MSG_CHECK_DURATION);
				videoPlayer.pause();
				stopMusic();
			}

			showExportProgress();
			
			appContext = FastPreviewActivity.this.getApplicationContext();
			screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
			Bitmap logoCache = logoContainer.getDrawingCache();
			// Copies the logo view's drawing cache into an independent bitmap, which the
			// background thread later saves even though onDestroy destroys the cache.
			logoBitmap = logoCache != null ? logoCache.copy(Bitmap.Config.ARGB_8888, false) : null;
			Logger.warn(className, "logo bm null? " + (logoBitmap == null));

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (exportProgressDialog != null && exportProgressDialog.isShowing()) {
				exportProgressDialog.setProgress(values[0]);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return exportVideo();
		}


		@Override
		protected void onPostExecute(Integer result) {
			logoBitmap = null;
			hideExportProgress();

			// A result of 0 means success; any other code is shown in the failure toast.
			if (result != 0) {
				showToast("处理视频失败 ：" + result);
			} else {
				Intent bar = new Intent(FastPreviewActivity.this, VideoUploadActivity.class);
				bar.putExtra("videoPath", outputPath);
				bar.putExtra("imgPath", thumbnailPath);
				// Passes the "JUSGE" extra from this activity's intent straight to the upload
				// screen, null if absent.
				String jusge = getIntent().getStringExtra("JUSGE");
				Logger.debug("xxx", "fast preview --> upload video -- jusge?" + (jusge != null));
				
				bar.putExtra("JUSGE", jusge);
				startActivity(bar);
			} 
		}

		protected Integer exportVideo(Void... params) {
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Progress values are fixed milestones between 5 and 98, not measured work.
			publishProgress(5);
			
			String saveDir = PathUtils.getOutputVideoPath(appContext);
			// A single output path is used for the published file and for deriving its thumbnail.
			outputPath = saveDir;

			//确保存储路径存在
			new File(outputPath).getParentFile().mkdirs();

			WSEngine engine = WatermarkEngine.getInstance().getEngine();
			if (!byPics) {
				engine.setEncodeParams(480, 480, 25, 512, 102, 3);
			}
			
			String exportListPath = videoPath;
			// Imported videos first get a crop and rotate pass into tempVid.mp4, and later steps
			// read that file instead of the original. A non-zero engine code ends the export with
			// that code.
			if (byExVideo) {
				publishProgress(12);
				
				String dir = PathUtils.getTempDir(appContext);
				exportListPath = dir + File.separator + "tempVid.mp4";


				//调整参数(旋转、裁剪)
				engine.setCropParams(corpWh, cropLeft, cropTop);

				Logger.warn(className, "corp x:" + cropLeft + ", corp y:" + cropTop);
				// Maps 90, 180 and 270 degrees to rotate values 1, 2 and 3; other angles set no
				// rotation.
				switch (videoDegrees) {
				case 90:
					engine.setRotateParams(1);
					break;
				case 180:
					engine.setRotateParams(2);
					break;
				case 270:
					engine.setRotateParams(3);
					break;
				default:
					break;
				}
				int ret = engine.createPublishFile(videoPath, exportListPath);
				if (ret != 0) {
					publishProgress(95);
					return ret;
				}
				
				publishProgress(17);
			}

			String dir = PathUtils.getTempDir(appContext);
			File dirFile = new File(dir);
			dirFile.mkdirs();
			// This local path shadows the field: it is a scratch file for the scaled PNG overlay
			// and is deleted at the end, while the field receives the real thumbnail path.
			String thumbnailPath = dir + File.separator + "thumbnail.png";

			// Background music loops (1) when sound is muted (soundOn true) or the clip is a
			// slideshow.
			int looped = soundOn || byPics ? 1 : 0;
			
			publishProgress(20);
			
			int duration = 0;
			try {
				// Divided by 1000 and rounded: 15400 gives 15.4, which rounds to 15. A failure to
				// read metadata ends the export with -1.
				float videoDuration = VideoMetadataUtils.getVideoDuration(exportListPath);
					float sec = videoDuration / 1000;
				duration = Math.round(sec);
			} catch (Exception ex) {
				ex.printStackTrace();
				publishProgress(100);
				
				return -1;
			}

			String endLogoPath = null;
			int[] logoSize = null;
			if (logoBitmap != null && !logoBitmap.isRecycled()) {
				String temLoPath = FileUtils.saveBitmapWithFormat(logoBitmap, Bitmap.CompressFormat.PNG, PathUtils.getTempDir(appContext), "temp_logo.png");
				if (!TextUtils.isEmpty(temLoPath)) {
					endLogoPath = PathUtils.getTempDir(appContext) + File.separator + "end_logo.png";
					int temBmWidth = logoBitmap.getWidth();
					int temBmHeight = logoBitmap.getHeight();
					
					// Scales the logo from screen width to a 480-wide frame. A 540 x 120 logo on a
					// 1080 px screen becomes 540*480/1080 = 240 by 120*480/1080 = 53, using
					// integer division.
					int videoWidth = temBmWidth * 480 / screenWidth;
					int bmHeight = temBmHeight * 480 / screenWidth;
					BitmapUtils.resizeImage(temLoPath, videoWidth, bmHeight, endLogoPath);
					logoSize = new int[] {videoWidth, bmHeight};
					
					FileUtils.deleteFile(temLoPath);
				}
			}

			publishProgress(23);
			
			int ret = -1;


			
			// Branch order mirrors startPlayback: an effect wins over music and watermark, and
			// with neither the clip is only re-encoded with the end logo.
			if (effectsSelected) {
				Logger.debug("xxx", "use special effects : " + specialEffectsArgs);
				engine.setBackgroundMusic(specialEffectsArgs.musicArgs.musicPath, looped);
				
				// Assumes the first watermark entry of an effect is a PNG; any other type throws
				// ClassCastException on this worker thread.
				PngWmArgs phpngArgs = (PngWmArgs) specialEffectsArgs.watermarkArgs.get(0);

				BitmapUtils.scaleImage(phpngArgs.pngsPath, 480, thumbnailPath);
				publishProgress(68);
				//画中画素材叠加
				engine.addPngWatermark(thumbnailPath, phpngArgs.timelineDes, phpngArgs.x, phpngArgs.y);
				
				//滤镜叠加
				engine.setFilter(specialEffectsArgs.filterType);
						
				//尾部logo信息压制
				if (!TextUtils.isEmpty(endLogoPath)) {
					WatermarkEngine.addPngWatermark2(480, duration, endLogoPath, logoSize);
				}
				
				ret = engine.createPublishFile(exportListPath, outputPath);
				
				publishProgress(84);
			} else if (musicSelected || watermarkSelected) {
				publishProgress(57);
				
				if (musicSelected) {
					Logger.debug("xxx", "use music : " + musicArgs);
					engine.setBackgroundMusic(musicArgs.musicPath, looped);
				}
				
				publishProgress(73);
				// A JPG or text watermark adds no overlay here; only a PNG watermark is burned
				// into the output.
				if (watermarkSelected && pngWmArgs != null) {
					Logger.debug("xxx", "use water mark : " + pngWmArgs);

					BitmapUtils.scaleImage(pngWmArgs.pngsPath, 480, thumbnailPath);
					engine.addPngWatermark(thumbnailPath,
							pngWmArgs.timelineDes,
							pngWmArgs.x,
							pngWmArgs.y);
				}
				
				publishProgress(81);
				
				//尾部logo信息压制
				if (!TextUtils.isEmpty(endLogoPath)) {
					WatermarkEngine.addPngWatermark2(480, duration, endLogoPath, logoSize);
				}
				
				ret = engine.createPublishFile(exportListPath, outputPath);
			} else {
				Logger.debug("xxx", "use nothing, just copy to " + outputPath);
				if (!TextUtils.isEmpty(endLogoPath)) {
					WatermarkEngine.addPngWatermark2(480, duration, endLogoPath, logoSize);
				}
				
				ret = engine.createPublishFile(exportListPath, outputPath);
			}
			
			publishProgress(92);

			// The thumbnail is generated from the output only on success, so thumbnailPath stays
			// null after a failure.
			if (ret == 0) {
				publishProgress(98);

				String imgPath = PathUtils.getThumbnailPath(appContext, outputPath);
				this.thumbnailPath = imgPath;
				FileUtils.compressImageFile(outputPath, imgPath);
			}

			// Temporary files are cleaned up whether or not the export succeeded.
			FileUtils.deleteFile(endLogoPath);
			FileUtils.deleteFile(thumbnailPath);

			return ret;
		}
	}

	
}
