/*
 * Lists downloadable music items under sticky group headers and tracks their download state.
 * Downloads are queued through a DownloadManager under the tag "music", and progress arrives as
 * DownloadEvent posts on the EventBus, handled on the main thread. Each event updates the flags on
 * matching items, then a redraw shows either a selected mark, a memo, a progress bar or a download
 * button. register must be called before events are received, and unregister removes the
 * subscription and stops the downloader.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import de.greenrobot.event.EventBus;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.util.DownloadManager;
import com.cn21.vgo.util.DownloadManager.DownloadEvent;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 配乐列表适配器类
 *
 */
public class MusicListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private ArrayList<DecorationItem> items;
	private Context context;  // 上下文对象
	private DownloadManager downloader;

	/**
	 * Passed as the tag when queueing downloads, and compared against each event's tag to decide
	 * whether the event belongs to this list.
	 */
	final private String category = "music"; // 分类，对应tag
	/**
	 * Also decides how often progress events redraw the list, see onEventMainThread.
	 */
	private int groupFilter = 0; // 分组过滤ID，为0时不过滤
	/**
	 * -1 means nothing is selected; both lookups below range-check it against items, so a stale
	 * value yields null rather than an exception.
	 */
	private int selectedPosition = -1;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MusicListAdapter(Context context) {
		super();
		items = new ArrayList<DecorationItem>(30);
		this.context = context;
		this.downloader = new DownloadManager(this.context);
	}

	/**
	 * 设置分组过滤ID
	 * 
	 * @param gid
	 */
	public void setGroupFilter(int gid) {
		groupFilter = gid;
	}

	/**
	 * 设置选中的item
	 * @param position 位置索引
	 * @param autoFresh 是否直接触发刷新
	 */
	public void selectPosition(int position, boolean autoFresh) {
		// Only marks an item that is not yet downloaded as downloading, so its next bind shows a
		// progress bar; no download is queued here. The flag is set after the optional refresh, so
		// with autoFresh true the bar appears on the next redraw.
		selectedPosition = position;
		if (autoFresh) {
			notifyDataSetChanged();
		}
		if (position >= 0 && position < items.size()) {
			DecorationItem item = items.get(position);
			if (item != null && item.mIsDownloaded == false) {
				item.mIsDownloading = true;
			}
		}
	}

	/**
	 * 获取当前选中item的下载地址
	 * 
	 * @return
	 */
	public String getSelectedUrl() {
		if (selectedPosition >= 0 && selectedPosition < items.size()) {
			return items.get(selectedPosition).url;
		}
		return null;
	}

	/**
	 * 注册
	 */
	public void register() {
		// Subscribes this adapter so that onEventMainThread receives DownloadEvent posts.
		EventBus.getDefault().register(this);
	}

	/**
	 * 反注册
	 */
	public void unregister() {
		// Also stops the downloader, so downloads queued through this adapter are not continued
		// after the subscription ends.
		EventBus.getDefault().unregister(this);
		downloader.stop();
	}

	public void download(String urlToDownload) {
		// Creates the music directory under the storage directory if needed, then queues the URL
		// with the "music" tag so its events pass the tag check below.
		File dirToStore = new File(PathUtils.getStorageDir(context),
						CamcorderConstants.MUSIC_DIR);
		dirToStore.mkdirs();
		downloader.enqueueDownloadToDir(category, urlToDownload, dirToStore.getAbsolutePath());
	}

	public void onEventMainThread(DownloadEvent event) {
		// Events are handled when the tag matches, when no filter is set, or when the download
		// failed or finished; with a filter set, another tag's in-progress events (0 to 99) are
		// dropped.
		if (category.equals(event.tag) || 0 == groupFilter || event.progress < 0 ||  event.progress >= 100) {
			updateProgress(event);
			// With a filter set, in-progress events update item data without redrawing. Only a
			// failure (< 0) or exactly 100 triggers a refresh.
			if (0 == groupFilter || event.progress < 0 || event.progress == 100) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Matches by URL, so every item sharing the event's URL is updated. 100 marks downloaded, a
	 * negative value marks a failure and clears the downloading flag, and any other value,
	 * including one above 100, is stored as the current progress.
	 */
	private void updateProgress(DownloadEvent event) {
		for (DecorationItem item : items) {
			if (item.url != null && item.url.equals(event.url)) {
				if (event.progress == 100) {
					// 下载完成
					item.mIsDownloaded = true;
					item.mIsDownloading = false;
					item.mDownloadProgress = 100;
				} else {
					// Reset first so a failure leaves progress at 0; the in-progress branch then
					// overwrites it with the event value, for example 42.
					item.mDownloadProgress = 0;
					item.mIsDownloaded = false;
					if (event.progress < 0) {
						item.mIsDownloading = false;
					} else {
						item.mIsDownloading = true;
						item.mDownloadProgress = event.progress;
					}
				}
			}
		}
	}

	/**
	 * 设置item列表
	 * 
	 * @param itemList
	 */
	public void setItems(ArrayList<DecorationItem> itemList) {
		// Replaces the contents of the adapter's own list rather than keeping the caller's list,
		// so later changes to itemList do not show here.
		if (null != items) {
			items.clear();
		}
		items.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder = null;
		if (null == convertView) {
			holder = new MusicViewHolder();
			convertView = View.inflate(context, R.layout.item_music, null);
			holder.mark = (ImageView) convertView.findViewById(R.id.music_mark);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.music_download_progress);
			holder.memo = (TextView) convertView.findViewById(R.id.music_memo);
			holder.title = (TextView) convertView.findViewById(R.id.music_name);
		} else {
			holder = (MusicViewHolder) convertView.getTag();
		}
		// Set on every call so the holder stays attached whether the view was just inflated or
		// recycled.
		convertView.setTag(holder);
		bindView(holder, position);
		return convertView;
	}

	/**
	 * item布局中的标志位，其显示有三种状态。<br>
	 * 1，已下载，选中，显示选中标志位
	 * 2，已下载，未选中，显示备注信息
	 * 3，未下载，显示下载标志位
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindView(MusicViewHolder holder, int position) {
		// Every branch sets the visibility of the progress bar, mark and memo, and the title
		// colour is reset to white first, so a recycled row never keeps the state of its previous
		// item.
		DecorationItem item = items.get(position);
		holder.title.setTextColor(android.graphics.Color.WHITE);
		holder.title.setText(null == item.name ? context.getText(R.string.unknown) : item.name);
		// 处理New or Hot图标
		Drawable drawable = null;
		// Hot takes precedence over new; with neither flag equal to 1 the drawable stays null and
		// any earlier icon is cleared.
		if (item.isHot == 1) {
			drawable = context.getResources().getDrawable(R.drawable.hot_select);
		} else if (item.isNew == 1) {
			drawable = context.getResources().getDrawable(R.drawable.new_select);
		}
		if (null != drawable) {
			// setCompoundDrawables needs explicit bounds, so they are set to the drawable's own
			// size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		holder.title.setCompoundDrawables(null, null, drawable, null);

		// Downloaded items show the tick only at the selected position, otherwise the memo if it
		// is not empty; items neither downloaded nor downloading show the download button.
		if (item.mIsDownloaded) {
			holder.progress.setProgress(0);
			holder.progress.setVisibility(View.GONE);
			if (selectedPosition == position) {
				holder.title.setTextColor(context.getResources().getColor(R.color.blue_text));
				holder.mark.setVisibility(View.VISIBLE);
				holder.mark.setImageResource(R.drawable.yes);
				holder.memo.setVisibility(View.GONE);
			} else {
				holder.mark.setVisibility(View.GONE);
				String memo = item.memo;
				if (!TextUtils.isEmpty(memo)) {
					holder.memo.setVisibility(View.VISIBLE);
					holder.memo.setText(memo);
				} else {
					holder.memo.setVisibility(View.GONE);
				}
			}
		} else {
			if (item.mIsDownloading) {
				holder.progress.setVisibility(View.VISIBLE);
				holder.progress.setProgress(item.mDownloadProgress);
				holder.memo.setVisibility(View.GONE);
				holder.mark.setVisibility(View.GONE);
			} else {
				showDownloadButton(holder);
			}
		}
	}

	/**
	 * 显示下载按钮
	 * @param holder
	 */
	private void showDownloadButton(MusicViewHolder holder) {
		holder.progress.setVisibility(View.GONE);
		holder.mark.setVisibility(View.VISIBLE);
		holder.mark.setImageResource(R.drawable.preview_dowload);
		holder.memo.setVisibility(View.GONE);
	}

	@Override
	public View getHeaderView(int section, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (null == convertView) {
			// Header height 30dp and left padding 10dp are converted to pixels with the current
			// display density.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()));
			tv = new TextView(context);
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundColor(Color.parseColor("#1b1b1d"));
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setTextColor(context.getResources().getColor(R.color.gray_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
					.getDisplayMetrics()), 0, 0, 0);
		} else {
			tv = (TextView) convertView;
		}
		// The section argument is used directly as an index into items, the same index that
		// getHeaderId is given.
		DecorationItem item = items.get(section);
		if (null != item) {
			tv.setText(item.groups);
		} else {
			tv.setText("");
		}
		return tv;
	}

	@Override
	public long getHeaderId(int position) {
		DecorationItem item = items.get(position);
		// Adjacent items whose groups text hashes to the same value share one sticky header; a
		// null item maps to header id 0.
		return null != item ? item.groups.hashCode() : 0;
	}

	public static class MusicViewHolder {
		public TextView title;
		public TextView memo;
		public ProgressBar progress;
		public ImageView mark;
	}

}
