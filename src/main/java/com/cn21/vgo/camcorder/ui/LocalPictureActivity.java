/*
 * Lets the user pick local pictures, between 3 and 10 of them, and turn them into a video.
 * onCreate starts CacheInitRunnable on AuthConfig.TASK_EXECUTOR and shows the loading dialog.
 * Eighty milliseconds later it adds a layout listener, so itemWidth can come from the grid's real
 * width. MSG_LOAD_DONE then fills the grid from selectedPaths, or shows the empty view. Each
 * tapped picture is read in the background by LocalPictureLoader and added to the strip on the UI
 * thread through showThumbnail. Convert sends the strip adapter's paths to
 * VideoFromPicturesRunnable, and MSG_CONVERT_DONE opens FastPreviewActivity on success.
 */
package com.cn21.vgo.camcorder.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.twoway.gridview.TwoWayGridView;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.adapter.LocalImageAdapter;
import com.cn21.vgo.camcorder.adapter.SelectedImageAdapter;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class LocalPictureActivity extends BaseActivity implements AdapterView.OnItemClickListener, WeakHandler.MessageListener {

	public static final String EXTRA_BY_PICS = "byPics";

	/**
	 * Shared by every thumbnail in the selected strip, and handed to SelectedImageAdapter when the
	 * grid is first filled.
	 */
	private View.OnClickListener pictureClickListener = new PictureRemoveClickListener(this);

	/**
	 * 本地图片路径
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();

	/**
	 * 布局初始化完成
	 */
	private final int MSG_SETUP_LAYOUT = -10;

	/**
	 * 初始化选中图片时间线加载完成
	 */
	private final int MSG_LOAD_DONE = 11;

	/**
	 * 初始化选中图片时间线加载错误
	 */
	private final int MSG_LOAD_FAILED = 12;

	/**
	 * 视频合成完成
	 */
	private final int MSG_CONVERT_DONE = 13;

	/**
	 * 现在选中的图片数量
	 */
	int selectedCount = 0;

	/**
	 * 图片项的宽度
	 */
	int itemWidth;

	/**
	 * 标题栏
	 */
	private TitleBarHelper topTitleBar;

	/**
	 * 本地图片列表
	 */
	GridView gridView;

	/**
	 * 已选择的图片列表
	 */
	private TwoWayGridView selectedStrip;

	/**
	 * 转换视频按钮
	 */
	private View convertButton;

	/**
	 * 选中张数文本
	 */
	private TextView countText;

	/**
	 * 转换视频按钮文字
	 */
	private View startButton;

	/**
	 * 本地图片列表适配器
	 */
	private LocalImageAdapter gridAdapter;

	/**
	 * 已选择的图片列表适配器
	 */
	SelectedImageAdapter selectedAdapter;

	/**
	 * 正在读取提示框
	 */
	private ProgressDialog progressDialog3;

	/**
	 * 只查找jpeg
	 */
	private final String[] mimeTypes = new String[] { "image/jpeg" };

	/**
	 * 查询列名
	 */
	final String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };

	/**
	 * handler
	 */
	Handler handler = new WeakHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_local_imgs);

		// Cache setup runs on the executor while the dialog and views are set up here on the UI
		// thread.
		cancelAll();
        showLoadingDialog();
		initViews();

		// The buttons stay disabled until updateCount reports at least 3 pictures.
		setButtonsEnabled(false);
		// The delay lets the first layout begin before the layout listener is added;
		// addLayoutListener then forces another pass.
		handler.sendEmptyMessageDelayed(MSG_SETUP_LAYOUT, 80);
	}

	protected void cancelAll() {
		AuthConfig.TASK_EXECUTOR.execute(new CacheInitRunnable(this));
	}

	private void initViews() {
		topTitleBar = new TitleBarHelper(findViewById(R.id.top_title));

		gridView = (GridView) findViewById(R.id.imgs_gridview);
		gridView.setPadding(0, 0, 0, 0);
		// A BitmapDrawable with a null bitmap draws nothing, so tapped cells show no highlight.
		gridView.setSelector(new BitmapDrawable(getResources(), (Bitmap) null));

		selectedStrip = (TwoWayGridView) findViewById(R.id.img_hgv);

		convertButton = this.findViewById(R.id.start_to_mk_img2video);
		countText = (TextView) this.findViewById(R.id.img_count);
		countText.setText("0");
		startButton = this.findViewById(R.id.text_start_to_mk);
		// This binds by method name, so renaming convertImg2Video needs this string changed too.
		bindClickMethod(convertButton, "convertImg2Video");

		topTitleBar.setExitListener(new LocalBackClickListener(this));
		topTitleBar.setTitle(getString(R.string.local_pictures));
		topTitleBar.hideNextButtons();
	}

	private void showLoadingDialog() {
        progressDialog3 = new ProgressDialog(LocalPictureActivity.this);
        progressDialog3.setCanceledOnTouchOutside(false);
        progressDialog3.setMessage("正在加载图片，请稍候");
        progressDialog3.show();
    }

	@Override
	protected void onDestroy() {
		// Drops queued messages, such as the delayed MSG_SETUP_LAYOUT, so none reach onMessage
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 点击转换为视频按钮
	 * 
	 * @param button
	 */
	public void convertImg2Video(View button) {
		// Guards the same minimum of 3 that updateCount uses to enable the buttons.
		if (selectedCount < 3) {
			showToast("选择的图片不能少于3张");
		} else {
			convertVideo();
		}
	}

	/**
	 * 禁用按钮
	 * 
	 * @param enabled
	 */
	public void setButtonsEnabled(boolean enabled) {
		convertButton.setEnabled(enabled);
		startButton.setEnabled(enabled);
		countText.setEnabled(enabled);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectedCount is not changed here. The cap of 10 holds only as far as the code that adds
		// and removes thumbnails keeps it current.
		if (selectedCount >= 10) {
			showToast("最多只能选择10张图片");
		} else {
			// The grid adapter's items are path strings, decoded off the UI thread.
			String path = (String) parent.getAdapter().getItem(position);

			// 后台读取图片
			AuthConfig.TASK_EXECUTOR.execute(new LocalPictureLoader(this, path));
		}
	}

	/**
	 * 显示选中的缩略图
	 * 
	 * @param thumbnail
	 * @param path
	 */
	protected final void showThumbnail(final Bitmap thumbnail, final String path) {
		// runOnUiThread lets a worker thread call this, while the strip update itself runs on the
		// UI thread.
		runOnUiThread(new PictureSelectRunnable(this, path, thumbnail));
	}

	/**
	 * 更新现在的选中图片数量
	 * @param count
	 */
    final void updateCount(int count) {
		countText.setText("" + count);
		// Convert becomes usable at 3 pictures: a count of 2 keeps it disabled, and 3 enables it.
		setButtonsEnabled(count >= 3);
	}

	/**
	 * 添加布局监听
	 */
	private void addLayoutListener() {
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		// The first layout may be over by now: another pass makes sure the listener runs.
		gridView.requestLayout();
	}

	/**
	 * 按gridview的宽度计算每个图片项的宽度
	 */
	final void computeItemWidth() {
		// Four columns are separated by three gaps. A 1080 px grid with a 10 px gap gives (1080 -
		// 30) / 4 = 262 px, since integer division drops the half. Before layout getWidth returns
		// 0 and the result is negative.
		itemWidth = (gridView.getWidth() - getResources().getDimensionPixelSize(R.dimen.item_img_space) * 3) / 4;
	}

	/**
	 * 查找手机中的图片信息
	 */
	final void scanPictures() {
		AuthConfig.TASK_EXECUTOR.execute(new MediaStoreQueryRunnable(this));
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case MSG_SETUP_LAYOUT:
			addLayoutListener();
			break;

		case MSG_LOAD_DONE:
			// itemWidth is passed to both adapters, so it must already be computed when this
			// message arrives.
			if (!selectedPaths.isEmpty()) {
				gridAdapter = new LocalImageAdapter(this);
				gridAdapter.setPaths(selectedPaths);
				gridAdapter.setThumbSize(itemWidth);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);

				selectedAdapter = new SelectedImageAdapter(pictureClickListener);
				selectedAdapter.setSelectedPosition(itemWidth);
				selectedStrip.setAdapter(selectedAdapter);
			} else {
				gridView.setEmptyView(findViewById(R.id.no_picture_view));
			}

			progressDialog3.dismiss();
			break;

		// A failed scan closes the dialog and ends the screen.
		case MSG_LOAD_FAILED:
			progressDialog3.dismiss();
			showToast("读取图片失败");
			finish();
			break;
		case MSG_CONVERT_DONE:
			progressDialog3.dismiss();
			// An arg1 of 0 means success; any other value reports failure and stays on this
			// screen.
			showToast(msg.arg1 == 0 ? "合成视频成功" : "合成视频失败");

			if (msg.arg1 == 0) {
				// On success obj carries the video info list, passed on as video_info. The JUSGE
				// extra is forwarded unchanged, even when it is null.
				ArrayList<String> videoInfo = (ArrayList<String>) msg.obj;
				Intent intent = new Intent(this, FastPreviewActivity.class);
				String jusge = getIntent().getStringExtra("JUSGE");
				Logger.debug("xxx", "local picture --> fast preview -- jusge?"+(jusge!=null));
				intent.putExtra("JUSGE", jusge);
				intent.putExtra(EXTRA_BY_PICS, true);
				intent.putStringArrayListExtra("video_info", videoInfo);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 合成视频
	 */
	private void convertVideo() {
		progressDialog3.setMessage("正在合成视频");
		// Unlike the first loading dialog, the conversion dialog can't be dismissed with back.
		progressDialog3.setCancelable(false);
		progressDialog3.show();

		// This local list shadows the field. It holds the strip's chosen paths, not the scanned
		// grid paths.
		List<String> selectedPaths = selectedAdapter.getPaths();
		Context context = getApplicationContext();

		AuthConfig.TASK_EXECUTOR.execute(new VideoFromPicturesRunnable(this, context, selectedPaths));
	}

}
