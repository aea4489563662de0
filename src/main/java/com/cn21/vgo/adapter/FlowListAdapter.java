/*
 * Lists diamond records, and the length of each entry's date string decides whether the entry is a
 * month summary or a single day's record. getView reuses one holder for the two row layouts.
 * bindFlowRow then shows either the gray summary layout or the white day layout and fills it from
 * the same entry.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.vgo.entity.FlowCurrency.FlowData;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 钻石明细界面的Listview适配器
 */
public class FlowListAdapter extends BaseAdapter {
	private List<FlowData> flows = new ArrayList<FlowData>();

	private String currentDate;

	private Context context;

	public FlowListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null or empty input is ignored without a refresh.
	 */
	public void addFlows(Collection<FlowData> otherFlows) {
		if (otherFlows != null && !otherFlows.isEmpty()) {
			flows.addAll(otherFlows);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		flows.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return flows.size();
	}

	@Override
	public Object getItem(int position) {
		return flows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The date is kept in a field, but each bind reads it fresh from its own entry before
		// passing it on.
		currentDate = flows.get(position).getDate();
		final FlowViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FlowViewHolder();
			convertView = View.inflate(context, R.layout.item_flow, null);
			viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_item_flow_white_day);
			viewHolder.screenText = (TextView) convertView.findViewById(R.id.tv_item_flow_white_screen);
			viewHolder.plusText = (TextView) convertView.findViewById(R.id.tv_item_flow_white_plus);
			viewHolder.monthText = (TextView) convertView.findViewById(R.id.tv_item_flow_gray_month);
			viewHolder.expenditureText = (TextView) convertView.findViewById(R.id.tv_item_flow_gray_expenditure);
			viewHolder.incomeText = (TextView) convertView.findViewById(R.id.tv_item_flow_gray_income);
			viewHolder.whiteLayout = convertView.findViewById(R.id.item_flow_white);
			viewHolder.grayLayout = convertView.findViewById(R.id.item_flow_gray);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FlowViewHolder) convertView.getTag();
		}

		bindFlowRow(currentDate, viewHolder, position);
		return convertView;
	}

	private void bindFlowRow(String currentDate, FlowViewHolder viewHolder, int position) {
		if (currentDate.length() == 2) {//两位时表示月份汇总行
			viewHolder.grayLayout.setVisibility(View.VISIBLE);
			viewHolder.whiteLayout.setVisibility(View.GONE);
			// "10" is kept as it is because removing its zero would turn it into "1"; "03" becomes
			// "3月".
			if ("10".equals(currentDate)) {
				viewHolder.monthText.setText(currentDate + "月");
			} else {
				viewHolder.monthText.setText(currentDate.replace("0", "") + "月");
			}
			// In a summary row the coin value is shown as income, and the memo carries the
			// spending.
			viewHolder.incomeText.setText("收入" + flows.get(position).getCoin());
			String memo = flows.get(position).getMemo();
			try {
				// Spending is shown without a sign, e.g. a memo of "-120" gives "支出:120"; a memo
				// that is not an integer is shown unchanged.
				int temp = Integer.parseInt(memo);
				viewHolder.expenditureText.setText("支出:" + Math.abs(temp));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				viewHolder.expenditureText.setText("支出:" + memo);
			}
		} else {
			viewHolder.grayLayout.setVisibility(View.GONE);
			viewHolder.whiteLayout.setVisibility(View.VISIBLE);
			// The date is formatted as yyyy-MM-dd, and its first five characters, the year and the
			// dash, are cut off, leaving MM-dd.
			String currentDateStr = DeviceUtils.formatDate("yyyy-MM-dd", currentDate);
			viewHolder.dayText.setText(currentDateStr.subSequence(5, currentDateStr.length()));
			viewHolder.plusText.setText(flows.get(position).getCoin());
			viewHolder.screenText.setText(flows.get(position).getMemo());
		}
	}

	/**
	 * Holds the views of both layouts; only one of them is visible per row.
	 */
	private class FlowViewHolder {
		public TextView monthText;

		public TextView expenditureText;

		public TextView incomeText;

		public TextView dayText;

		public TextView screenText;

		public TextView plusText;

		public View grayLayout;

		public View whiteLayout;
	}
}
