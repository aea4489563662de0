/*
 * Adapts a list of decoration groups for a list view, with one extra row at position 0 that
 * summarises the user's downloaded items. Real groups are shifted down by one, so group index =
 * position - 1. The mode picks whether that first row is labelled for music or for watermarks.
 * Rows are bound in getView and bound again by the scroll-idle callback of the base class through
 * bindItemView, and both paths go through bindGroupView.
 */
package com.cn21.vgo.camcorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.bean.resp.DecorationGroupItem;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;

/**
 * 用于展示分组名字列表的适配器类
 *
 */
public class DecorationGroupAdapter extends ScrollStateAdapter {
	
	private ArrayList<DecorationGroupItem> groups;
	private Context context;
	/**
	 * Controls only the selection mark on the summary row; group rows use each group's own
	 * mIsSelected flag.
	 */
	private boolean showSelection = false;
	/**
	 * Shown in brackets in the summary row's title, not derived from the groups list.
	 */
	private int selectedCount = 0;
	private int mode;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param mode 为1时处于配乐分组视图，否则处于水印分组视图
	 * @param showSelection 是否在第一项显示选中标志
	 * @param selectedCount 第一项标题中显示的数量
	 */
	public DecorationGroupAdapter(Context context, int mode, boolean showSelection, int selectedCount) {
		this.showSelection = showSelection;
		this.context = context;
		this.mode = mode;
		this.selectedCount = selectedCount;
	}
	
	public void setGroups(ArrayList<DecorationGroupItem> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The summary row always exists, so the count is never 0: a null list gives 1, three
		// groups give 4.
		return null != groups ? groups.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the summary row and has no data item, so null is returned; position 3 maps
		// to groups.get(2).
		return (0 == position || null == groups) ? null : groups.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_music_warter_mark, null);
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.group_name_and_count);
			holder.description = (TextView) convertView.findViewById(R.id.group_description);
			holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.group_img);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.group_selected);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// 绑定数据
		bindGroupView(holder, position);
		return convertView;
	}

	/**
	 * Because row views are recycled between the summary row and group rows, each branch sets
	 * every view property the other branch changes: compound drawable, scale type, background,
	 * default image and image URL.
	 */
	private void bindGroupView(GroupViewHolder holder, int position) {
		if (0 == position) {
			String title = "";
			if (mode == 1) {
				title = "我的配乐(" + selectedCount + ")";
				holder.description.setText("已经下载的全部配乐");
			} else {
				title = "我的水印(" + selectedCount + ")";
				holder.description.setText("已经下载的全部水印");
			}
			holder.title.setText(title);
			holder.title.setCompoundDrawables(null, null, null, null);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
			holder.thumbnail.setBackgroundColor(Color.parseColor("#d35471"));
			holder.thumbnail.setDefaultImageResId(R.drawable.downloaded);
			// Passing a null URL clears any network image left over from a recycled group row, so
			// the default drawable is shown instead.
			holder.thumbnail.setImageUrl(null, null);
			holder.selectedMark.setVisibility(showSelection ? View.VISIBLE : View.GONE);
		} else {
			DecorationGroupItem group = groups.get(position - 1);
			String title = group.name + "(" + group.itemCount + ")";
			holder.title.setText(title);
			// An isHot value of 1 gives the hot icon; any other value falls back to the new icon.
			int iconId = group.isHot == 1 ? R.drawable.group_hot : R.drawable.group_new;
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
			holder.description.setText(group.memo);
			holder.selectedMark.setVisibility(group.mIsSelected ? View.VISIBLE : View.GONE);
			// Clears the summary row's pink background and default image so they do not show
			// behind or instead of the group thumbnail.
			holder.thumbnail.setBackgroundColor(0);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.thumbnail.setDefaultImageResId(0);
			holder.thumbnail.setImageUrl(group.thumbnailUrl, VolleyFactory.createVolleyImageLoader(context));
		}
	}
	
	/**
	 * Called for each visible child when scrolling stops; expects the view's tag to be the holder
	 * set in getView.
	 */
	@Override
	protected void bindItemView(View convertView, int position) {
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		bindGroupView(holder, position);
	}
	
	private static class GroupViewHolder {
		public TextView title;
		public TextView description;
		public NetworkImageView thumbnail;
		public ImageView selectedMark;
	}
}
