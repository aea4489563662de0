/*
 * Shows the videos of one folder, passed in as a Bucket extra, in a list backed by
 * VideoGridAdapter, with only the exit button on the title bar.
 */
package com.cn21.vgo.camcorder.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cn21.vgo.bean.Bucket;
import com.cn21.vgo.camcorder.adapter.VideoGridAdapter;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgoshixin.R;

public class LocalVideoListActivity extends BaseActivity {
	public static final String EXTRA_BUCKET = "bucket";

	/**
	 * 标题栏
	 */
	private TitleBarHelper topTitleBar;

	/**
	 * 本地视频列表
	 */
	private ListView videoListView;

	/**
	 * 本地文件夹bean
	 */
	private Bucket bucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		// Must run before initViews, which hands bucket to the adapter; a missing extra leaves
		// bucket null.
		cancelAll();
		initViews();
	}


	private void cancelAll() {
		bucket = getIntent().getParcelableExtra(EXTRA_BUCKET);
	}

	private void initViews() {
		topTitleBar = new TitleBarHelper(findViewById(R.id.top_title));
		topTitleBar.setTitle("选择视频");
		topTitleBar.setExitVisible(true);
		topTitleBar.hideNextButtons();

		topTitleBar.setExitListener(new VideoListTitleBarListener(this));

		videoListView = (ListView) findViewById(R.id.video_listview);
		// Turns off the overscroll glow at the list ends.
		videoListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		VideoGridAdapter videoGridAdapter = new VideoGridAdapter(this);
		videoGridAdapter.setBucket(bucket);
		videoListView.setAdapter(videoGridAdapter);
	}
}
