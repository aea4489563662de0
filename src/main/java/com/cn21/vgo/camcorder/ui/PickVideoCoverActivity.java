/*
 * Shows a video's frames so the user can pick one as its cover, and finishes with a toast if the
 * PIC_COVER_KEY extra is missing or names no existing file. Views are sized from the screen width
 * and the column count. Thumbnail and frame loading then runs on AuthConfig.TASK_EXECUTOR. Results
 * come back as handler messages: MSG_ADD_THUMB appends a grid cell, MSG_PREVIEW shows a frame in
 * both the preview and the draggable mini cover, and MSG_SEEK loads the frame at a new time.
 * Confirming saves coverBitmap to a cache file on the executor, and onCoverSaved then runs the
 * result task on the UI thread.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.widget.DraggableImageView;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgoshixin.R;

import java.io.File;

/**
 * Lets the user pick a cover frame from the video at PIC_COVER_KEY. Thumbnails and preview frames
 * are loaded on AuthConfig.TASK_EXECUTOR and delivered through the handler.
 */
public class PickVideoCoverActivity extends BaseActivity implements WeakHandler.MessageListener {
	public static final String PIC_COVER_KEY = "pic_cover";
	final String tag = getClass().getSimpleName();
	/**
	 * Message codes handled in onMessage; for MSG_SEEK, arg1 carries the time that loadFrameAt
	 * uses as milliseconds.
	 */
	private final int MSG_ADD_THUMB = 2;
	private final int MSG_PREVIEW = 3;
	private final int MSG_SEEK = 6;

	Handler handler = new WeakHandler(this);
	private GridLayout gridLayout;
	private ImageView previewImageView;
	/**
	 * Read in computeSizes and used as the divisor for thumbSize, so a resource value of zero
	 * would throw ArithmeticException there.
	 */
	int coverColumns;
	private int thumbSize;
	int screenWidth;
	private TitleBarHelper titleBar;
	String coverPath;
	DraggableImageView miniCover;
	String cacheImagePath;
	/**
	 * Last frame received through MSG_PREVIEW; it is the bitmap the preview and mini cover
	 * currently show.
	 */
	Bitmap coverBitmap;
	long position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_video_cover);

		Intent intent = getIntent();
		coverPath = intent.getStringExtra(PIC_COVER_KEY);
		// On failure the activity finishes and returns before computeSizes, so no view or task is
		// set up.
		boolean canHandle = coverPath != null && new File(coverPath).exists();
		if (!canHandle) {
			showToast(R.string.video_not_exist);
			finish();
			return;
		}
		// computeSizes must run first because cancelAll sizes views from thumbSize and
		// screenWidth.
		computeSizes();
		cancelAll();
	}

	private void cancelAll() {
		initTitleBar();
		View layout = findViewById(R.id.video_thumnbails_parent);
		previewImageView = (ImageView) findViewById(R.id.preview_image_view);
		gridLayout = (GridLayout) findViewById(R.id.grid_layout);
		miniCover = (DraggableImageView) findViewById(R.id.video_mini_cover);
		ViewGroup.LayoutParams coverParams = miniCover.getLayoutParams();
		// The mini cover is 1.2 thumbnails square, for example 270 px thumbnails give 324 px, and
		// the thumbnail strip parent takes the same height.
		coverParams.width = (int) (thumbSize * 1.2f);
		coverParams.height = coverParams.width;
		miniCover.setLayoutParams(coverParams);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.height = coverParams.height;
		layout.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams2 = previewImageView.getLayoutParams();
		layoutParams2.width = screenWidth;
		layoutParams2.height = screenWidth;
		previewImageView.setLayoutParams(layoutParams2);

		miniCover.setParentWidthHeight(screenWidth, 0);
		miniCover.setMoveDirection(1);
		miniCover.setOnMoveListener(new CoverDragListener(this));
		loadThumbnails();
		// Requests the frame at time zero so the preview has an image before any drag.
		loadFrameAt(0L);
	}

	private void initTitleBar() {
		titleBar = new TitleBarHelper(findViewById(R.id.top_title));
		titleBar.setExitVisible(true);
		titleBar.setNextVisible(true);
		titleBar.setTitle(getString(R.string.choose_cover));
		titleBar.setExitListener(new CloseClickListener(this));
		titleBar.setNextListener(new ConfirmClickListener(this));
	}

	final void extractCover() {
		// Fixed file name in the external cache directory, so each save replaces the previous one.
		cacheImagePath = getExternalCacheDir().getAbsolutePath() + File.separator + "vid_img.jpg";
		AuthConfig.TASK_EXECUTOR.execute(new SaveCoverBitmapTask(this));
	}

	final void onCoverSaved() {
		// Posting to the UI thread lets this be called from the executor thread that saved the
		// file.
		runOnUiThread(new ReturnCoverResultTask(this));
	}

	private void computeSizes() {
		coverColumns = getResources().getInteger(R.integer.video_covers_column);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		// Integer division drops the remainder, e.g. 1080 px over 4 columns gives 270 px
		// thumbnails.
		thumbSize = screenWidth / coverColumns;
	}

	private void loadThumbnails() {
		AuthConfig.TASK_EXECUTOR.execute(new LoadPreviewFramesTask(this));
	}

	private void loadFrameAt(long ms) {
		AuthConfig.TASK_EXECUTOR.execute(new LoadFrameAtTask(this, ms));
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_ADD_THUMB:
			addThumbnailView(msg);
			break;
		case MSG_PREVIEW:
			coverBitmap = (Bitmap) msg.obj;
			previewImageView.setImageBitmap(coverBitmap);
			miniCover.setImageBitmap(coverBitmap);
			break;
		case MSG_SEEK:
			loadFrameAt(msg.arg1);
			break;
		}
	}

	/**
	 * Each call appends one square FIT_XY cell, and GridLayout places the cells in arrival order.
	 */
	private void addThumbnailView(Message msg) {
		ImageView imageView = new ImageView(this);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = thumbSize;
		params.width = thumbSize;
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap((Bitmap) msg.obj);
		gridLayout.addView(imageView);
	}
}
