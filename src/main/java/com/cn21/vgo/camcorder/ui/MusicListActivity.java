/*
 * Pages music tracks from the decoration group service and lets the user pick one, below a fixed
 * 无配乐 header row and above a load-more footer. onCreate reads the earlier chosen track path from
 * the osm extra, builds the list and dialog, registers with EventBus and requests page 1. Each
 * DecorationEvent either handles token errors, or updates hasMore and hands merging to
 * MergeDecorationsTask in the background. MSG_LIST_LOADED then puts the list into the adapter.
 * itemsByGroup keeps tracks keyed by group across pages. Resting with the footer in view requests
 * the next page.
 */
package com.cn21.vgo.camcorder.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import de.greenrobot.event.EventBus;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.bean.req.DecorationGroupReq;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.adapter.MusicListAdapter;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.camcorder.widget.TitleBarHelper;
import com.cn21.vgo.request.BaseRequest;
import com.cn21.vgo.request.DecorationRequest;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.ui.VgoLoginActivity;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 云端配乐列表
 */
public class MusicListActivity extends BaseActivity
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, WeakHandler.MessageListener {
	public static final int DEFAULT_PAGE_SIZE = 50;
	public static final String MUSIC_PREFIX = "mp";
	public static final String SNP_PREFIX = "snp";
	public static final String OSM_PREFIX = "osm";

	/**
	 * 标题栏
	 */
	private TitleBarHelper topTitleBar;

	/**
	 * 音乐列表
	 */
	private StickyListHeadersListView musicList;

	/**
	 * 列表底部项
	 */
	private View footerView;

	/**
	 * 分组的音乐列表
	 */
	HashMap<String, ArrayList<DecorationItem>> itemsByGroup;

	/**
	 * 读取提示框
	 */
	ProgressDialog progressDialog4;

	/**
	 * 音乐列表适配器
	 */
	MusicListAdapter musicAdapter;

	/**
	 * 配乐请求参数
	 */
	private DecorationGroupReq groupRequest;

	/**
	 * 网络请求
	 */
	private BaseRequest<?> pendingRequest;

	/**
	 * 无背景音乐
	 */
	View noMusicView;

	/**
	 * 已选择的配乐key
	 */
	private String selectedMusicKey;

	/**
	 * 有效配乐列表加载完成
	 */
	private final int MSG_LIST_LOADED = 12;

	/**
	 * handler
	 */
	Handler handler = new WeakHandler(this);

	/**
	 * 列表可见位置末尾最后一项
	 */
	private int lastVisibleIndex = 0;

	/**
	 * 正在加载数据
	 */
	private boolean loadingMore = false;

	/**
	 * 是否还有更多的数据
	 */
	private boolean hasMore = true;

	/**
	 * 无配乐被选中
	 */
	boolean noMusicSelected = true;

	/**
	 * 选择位置
	 */
	int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_list);

		// Compared in collectItems with paths built the way buildMusicPath builds them, so a match
		// needs that same form.
		selectedMusicKey = this.getIntent().getStringExtra(OSM_PREFIX);
		cancelAll();

		// Registering before the first request means its DecorationEvent can't arrive unheard.
		EventBus.getDefault().register(this);
		requestFirstPage();
	}

	/**
	 * 初始化
	 */
	private void cancelAll() {
		initTitleBar();

		noMusicView = View.inflate(MusicListActivity.this, R.layout.item_music, null);
		TextView musicName = (TextView) noMusicView.findViewById(R.id.music_name);
		musicName.setText("无配乐");
		noMusicView.setOnClickListener(new NoMusicClickListener(this));

		footerView = View.inflate(MusicListActivity.this, R.layout.layout_load_more_footer_view, null);

		musicList = (StickyListHeadersListView) findViewById(R.id.music_list);
		musicList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// With the header row in place, list position p maps to adapter item p - 1.
		musicList.addHeaderView(noMusicView, null, false);
		musicList.addFooterView(footerView, null, false);

		musicList.setOnItemClickListener(this);
		musicList.setOnScrollListener(this);
		musicAdapter = new MusicListAdapter(MusicListActivity.this);
		// register is paired with unregister in onDestroy.
		musicAdapter.register();
		musicList.setAdapter(musicAdapter);

		progressDialog4 = new ProgressDialog(MusicListActivity.this);
		progressDialog4.setCanceledOnTouchOutside(false);
		progressDialog4.setMessage(getString(R.string.loading_data));
		progressDialog4.show();
	}

	private void initTitleBar() {
		topTitleBar = new TitleBarHelper(findViewById(R.id.top_title));
		topTitleBar.setTitle(getString(R.string.music));
		topTitleBar.hideExitButtons();
		// 先隐藏完成按钮
		topTitleBar.setNextVisible(false);
		topTitleBar.setNextText(getString(R.string.complete));
		topTitleBar.setNextListener(new ConfirmMusicClickListener(this));
	}

	/**
	 * 生成音乐下载路径
	 * @param url
	 * @return
	 */
	final String buildMusicPath(String url) {
		StringBuilder bufider = new StringBuilder(90);
		bufider.append(PathUtils.getBaseDir(this.getApplicationContext())).append(File.separator);
		bufider.append(CamcorderConstants.MUSIC_DIR).append(File.separator);
		// The file name is the URL's hashCode, which may be negative, as in <base>/<music
		// dir>/-12345. collectItems builds the same string to find the saved track.
		bufider.append(url.hashCode());
		return bufider.toString();
	}

	/**
	 * 请求配乐组
	 */
	private void requestFirstPage() {
		groupRequest = new DecorationGroupReq();
		groupRequest.accessToken = AppPrefs.getPrefs().getString("accessToken", null);
		groupRequest.type = 1;
		// The page size is sent as a string, and the first page asks for 5 items.
		groupRequest.pageSize = "5";
		groupRequest.pageNo = "1";
		requestPage(groupRequest);
	}

	/**
	 * 请求下一页
	 */
	private void loadNextPage() {
		// loadingMore blocks further load-more requests until the next DecorationEvent for this
		// activity clears it.
		loadingMore = true;
		// If pageNo can't be parsed it falls back to 1, so the next request is page 2; otherwise
		// "3" becomes "4".
		int pageNo = 1;
		try {
			pageNo = Integer.valueOf(groupRequest.pageNo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		pageNo++;
		groupRequest.pageNo = pageNo + "";
		requestPage(groupRequest);
	}

	private void requestPage(DecorationGroupReq request) {
		// Only one request is in flight: the previous one is cancelled before the new one is
		// queued.
		cancelRequest(pendingRequest);
		pendingRequest = new DecorationRequest(this, "https://api.example/api/v1/decoration/getDecorationGroupList.do?", request.toString());
		VolleyFactory.getRequestQueue(this).add(pendingRequest);
	}
	
	public void onEventMainThread(DecorationRequest.DecorationEvent event) {
		// Events meant for other receivers, or arriving while finishing, are ignored.
		if (this.isFinishing() || !event.isForReceiver(this)) {
			return;
		}
		loadingMore = false;
		if (event.error != null) {
			progressDialog4.dismiss();
			// A refreshed token retries the same page with the new token.
			if (event.error instanceof GetAccessTokenSuccess) {
				groupRequest.accessToken = AppPrefs.getPrefs().getString("accessToken", null);
				this.requestPage(groupRequest);
			} else if (event.error instanceof GetAccessTokenFailed) {
				showToast(R.string.relogin);
				startActivitySlideLeft(new Intent(this, VgoLoginActivity.class));
				// 清除保存的数据
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
			} else {
				showToast(R.string.load_data_failed);
			}
		} else {
			if (itemsByGroup == null) {
				itemsByGroup = new HashMap<String, ArrayList<DecorationItem>>(20);
			}
			
			// With no more pages, the footer switches to its done text and onScrollStateChanged
			// stops asking for pages.
			hasMore = event.groups.hasMore;
			if (!hasMore) {
				footerView.findViewById(R.id.load_more_progress_bar).setVisibility(View.GONE);
				((TextView) footerView.findViewById(R.id.load_more_tips)).setText("已全部加载");
				Logger.warn(className, "can't load more data!");
			}
			
			// Merging runs off the main thread via VGOApplication.runInBackground.
			VGOApplication.runInBackground(new MergeDecorationsTask(this, event));
		}
	}

	/**
	 * 对每组配乐排序
	 */
	final void sortItems() {
		// Each group is sorted on its own. An exception while sorting one group is caught, and the
		// loop moves on to the next group.
		for (Map.Entry<String, ArrayList<DecorationItem>> entry : itemsByGroup.entrySet()) {
			ArrayList<DecorationItem> list = entry.getValue();
			try {
				Collections.sort(list, new WeightComparator(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 所有云端配乐集合
	 * @return
	 */
	final ArrayList<DecorationItem> collectItems() {
		Set<Map.Entry<String, ArrayList<DecorationItem>>> entrys = itemsByGroup.entrySet();
		// Stays null when the map has no groups, so callers get null rather than an empty list.
		ArrayList<DecorationItem> items = null;
		for (Map.Entry<String, ArrayList<DecorationItem>> entry : entrys) {
			if(items == null) {
				items = new ArrayList<DecorationItem>(30);
			}
			
			ArrayList<DecorationItem> group = entry.getValue();
			// Each group is inserted at the front, so the group visited last comes first. HashMap
			// gives no fixed visit order.
			items.addAll(0, group);
		}
		
		// The search runs only while no position is known, so a found or clicked selection is
		// kept, and it stops at the first match.
		if (selectedPosition < 0 && selectedMusicKey != null && items != null && !items.isEmpty()) {
			StringBuilder bufider = new StringBuilder(128);
			int count = items.size();
			for (int i = 0; i < count; i++) {
				// The builder is reused for each item; resetting its length clears the previous
				// path.
				bufider.setLength(0);
				bufider.append(PathUtils.getBaseDir(this.getApplicationContext())).append(File.separator);
				bufider.append(CamcorderConstants.MUSIC_DIR).append(File.separator);
				bufider.append(items.get(i).url.hashCode());
				if (bufider.toString().equals(selectedMusicKey)) {
					selectedPosition = i;
					break;
				}
			}
		}
		
		return items;
	}

	@Override
	public void onMessage(Message msg) {
		if (isFinishing()) {
			return;
		}
		
		switch (msg.what) {
		case MSG_LIST_LOADED:
			// A null list shows the load-failed toast and keeps the current items.
			if(msg.obj == null){
				showToast(R.string.load_data_failed);
			} else {
				// selectedPosition is an index into the collected list, so it is applied together
				// with that list.
				musicAdapter.selectPosition(selectedPosition, false);
				musicAdapter.setItems((ArrayList<DecorationItem>)msg.obj);
				musicList.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown releases the dialog, the adapter registration, the in-flight request, the
		// EventBus subscription and any queued handler messages.
		progressDialog4.dismiss();
		musicAdapter.unregister();
		cancelRequest(pendingRequest);
		pendingRequest = null;
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 表头(无配乐)不在此处理
		if (noMusicView == null || position != 0) {
			// Shifts past the header row, so list position 3 is adapter item 2.
			DecorationItem item = (DecorationItem) musicAdapter.getItem(position - 1);
			if (item != null) {
				// Only the first track pick resets the header row's colour and hides its mark.
				if (noMusicSelected) {
					TextView musicName = (TextView) noMusicView.findViewById(R.id.music_name);
					musicName.setTextColor(Color.WHITE);
					noMusicView.findViewById(R.id.music_mark).setVisibility(View.GONE);
				}
				noMusicSelected = false;
				selectedPosition = position - 1;
				musicAdapter.selectPosition(position - 1, true);
				musicAdapter.download(item.url);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter gets every scroll state change, not just idle.
		this.musicAdapter.setGroupFilter(scrollState);
		// With the header at index 0 and tracks at 1..count, the footer sits at count + 1; 5
		// tracks put it at 6. A load starts once the list stops with the footer as its last
		// visible row, unless a load is running or no pages remain.
		if (scrollState == SCROLL_STATE_IDLE
				&& (musicAdapter.getCount() + 1) == lastVisibleIndex && !loadingMore && hasMore) {
			// 开始加载更多
			this.loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 2 with 5 rows visible gives 6.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1; // index start from 0
	}
}
