/*
 * Backs a horizontal picker for music or watermarks in which two fixed entries come before the
 * downloadable items. Positions 0 and 1 are bound by the holder's library and no-library layouts,
 * and position p >= 2 maps to items index p - 2. A single selected position highlights one entry,
 * and each item shows its thumbnail, a hot or new badge, and either a download icon or a progress
 * bar.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.widget.PreviewItemHolder;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.List;

/**
 * 配乐/水印预览的适配器，列表最前面多加了两项固定项
 * 
 */
public class PreviewAdapter extends BaseAdapter {

	/**
	 * Items start after POSITION_SECOND, so every mapping below subtracts POSITION_SECOND + 1,
	 * that is 2.
	 */
	public static final int POSITION_FIRST = 0;  // 第一项
	public static final int POSITION_SECOND = 1; // 第二项
	
	private List<DecorationItem> items;
	private Context context;
	private int selectedPosition = -1;
	private int mode;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public PreviewAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public void setItems(List<DecorationItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置选中索引
	 * 
	 * @param position
	 *            选中的索引
	 */
	public void setSelectedPosition(int position) {
		// Unlike clearSelection this does not refresh, so the highlight moves only on the next
		// redraw.
		selectedPosition = position;
	}

	/**
	 * 清除选中状态
	 */
	public void clearSelection() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * 返回对应的item是否下载好了
	 * @param position
	 * @return true 下载好了
	 */
	public boolean isItemDownloaded(int position) {
		// Both fixed entries count as downloaded; for position 4 the flag comes from items.get(2).
		if (position < POSITION_SECOND + 1) {
			return true;
		} else {
			return items.get(position - POSITION_SECOND - 1).mIsDownloaded;
		}
	}
	
	// 获取当前items实例，可能为null
	public List<DecorationItem> getItems() {
		return items;
	}
	
	public int getMode() {
		return mode;
	}

	@Override
	public int getCount() {
		// The two fixed entries are always present, so a null list still gives a count of 2.
		return items != null ? items.size() + POSITION_SECOND + 1 : POSITION_SECOND + 1;
	}

	@Override
	public Object getItem(int position) {
		// Fixed entries have no data item and return null.
		return position < POSITION_SECOND + 1 ? null : items.get(position - POSITION_SECOND - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreviewItemHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_preview_seleted, null);
			holder = new PreviewItemHolder(convertView);
		} else {
			// A recycled view must carry a PreviewItemHolder as its tag for this cast to hold.
			holder = (PreviewItemHolder) convertView.getTag();
		}

		bindView(holder, position);

		return convertView;
	}

	// 绑定视图数据
	private void bindView(PreviewItemHolder holder, int position) {
		// 首先绑定选中
		holder.blueSide.setSelected(selectedPosition == position);
		// The highlight is applied before this branch for every position, including the two fixed
		// entries.
		if (POSITION_FIRST == position) {
			holder.bindLibrary(mode);
		} else if(POSITION_SECOND == position) {
			holder.bindNoLibrary(mode);
		} else {
			// Clears state left by a fixed-entry layout before the item fields are bound onto a
			// recycled view.
			holder.resetState();
			DecorationItem item = items.get(position - POSITION_SECOND - 1);
			holder.nameText.setText(item.name);
			holder.centerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.centerImage.setDefaultImageResId(0);
			holder.centerImage.setImageUrl(item.thumbnailUrl, VolleyFactory.createBatchImageLoader(context));
			boolean showHotOrNew = (item.isHot == 1 || item.isNew == 1);
			holder.hotOrNewBadge.setVisibility(showHotOrNew ? View.VISIBLE : View.GONE);
			if (item.isHot == 1) {
				holder.hotOrNewBadge.setImageResource(R.drawable.hot_select);
			} else if (item.isNew == 1) {
				holder.hotOrNewBadge.setImageResource(R.drawable.new_select);
			}
			// The download icon is hidden as soon as the item is downloaded or downloading; for
			// example, a downloading item at 30 percent shows only the progress bar.
			int downloadIconVisibility = (item.mIsDownloaded || item.mIsDownloading) ? View.GONE : View.VISIBLE;
			holder.downloadIcon.setVisibility(downloadIconVisibility);
			// 显示下载进度
			boolean showProgressBar = !item.mIsDownloaded && item.mIsDownloading && item.mDownloadProgress >= 0;
			holder.progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
			if (showProgressBar) {
				holder.progressBar.setProgress(item.mDownloadProgress > 0 ? item.mDownloadProgress : 0);
			}
		}
	}
}
