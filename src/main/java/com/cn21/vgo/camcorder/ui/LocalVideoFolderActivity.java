/*
 * Lists the device's video folders and opens LocalVideoListActivity for the one tapped. onCreate
 * shows a loading dialog and runs LoadBucketsTask on AuthConfig.TASK_EXECUTOR. cancelAll reads the
 * buckets through VideoStoreUtils and posts ShowBucketsRunnable to the UI thread to show them.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.vgo.bean.Bucket;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.adapter.BucketAdapter;
import com.cn21.vgo.camcorder.utils.VideoStoreUtils;
import com.cn21.vgo.camcorder.widget.LoadingProgressDialog;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgoshixin.R;

import java.util.List;

public class LocalVideoFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 标题栏
	 */
	private TitleBarHelper topTitleBar;

	/**
	 * 视频目录list
	 */
	ListView folderList;

	/**
	 * 目录列表适配器
	 */
	BucketAdapter folderAdapter;

	/**
	 * 读取目录组列表
	 */
	List<Bucket> buckets;

	/**
	 * 读取提示框
	 */
	LoadingProgressDialog loadingDialog;

	/**
	 * 无目录提示文字
	 */
	TextView emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_folder);
		folderList = (ListView) findViewById(R.id.folder_list);
		emptyTip = (TextView) findViewById(R.id.empty_tip);

		topTitleBar = new TitleBarHelper(findViewById(R.id.top_title));
		topTitleBar.setTitle("选择视频");
		topTitleBar.setExitVisible(true);
		topTitleBar.hideNextButtons();

		topTitleBar.setExitListener(new FolderTitleBarListener(this));

		loadingDialog = new LoadingProgressDialog(this);
		loadingDialog.show();
		loadingDialog.setGravity(Gravity.CENTER);

		AuthConfig.TASK_EXECUTOR.execute(new LoadBucketsTask(this));
	}

	/**
	 * The read happens on the calling thread and only the display step moves to the UI thread, so
	 * buckets is set before ShowBucketsRunnable runs.
	 */
	final void cancelAll() {
		buckets = VideoStoreUtils.listVideoBuckets(getApplicationContext());

		showBuckets();
	}

	/**
	 * 显示视频组列表
	 */
	private void showBuckets() {
		runOnUiThread(new ShowBucketsRunnable(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes buckets directly, so the list must have no header rows and buckets must
		// be loaded before any click.
		Bucket bucket = buckets.get(position);
		Intent intent = new Intent(this, LocalVideoListActivity.class);
		// LocalVideoListActivity reads this back with getParcelableExtra under the same key.
		intent.putExtra(LocalVideoListActivity.EXTRA_BUCKET, bucket);
		startActivity(intent);
	}

}
