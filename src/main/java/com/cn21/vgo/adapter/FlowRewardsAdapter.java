/*
 * Lists reward records as rows showing a nickname, memo, coin amount, time and thumbnail. addFlows
 * appends and refreshes, clear empties and refreshes, and getItems returns the backing list
 * itself.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.vgo.entity.FlowCurrency;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.NewsRewardsItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlowRewardsAdapter extends BaseAdapter{
	private Context context;
	private List<FlowCurrency.FlowData> flows = new ArrayList<FlowCurrency.FlowData>();
	public FlowRewardsAdapter(Context c) {
		this.context = c;
	}
	public void addFlows(Collection<FlowCurrency.FlowData> data){
		flows.addAll(data);
		notifyDataSetChanged();
	}
	public void clear() {
		flows.clear();
		notifyDataSetChanged();
	}
	public List<FlowCurrency.FlowData> getItems() {
		return flows;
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
		NewsRewardsItem rewardsItem ;
		if(convertView==null){
			rewardsItem = new NewsRewardsItem(context);
			convertView = rewardsItem;
		}else{
			rewardsItem =(NewsRewardsItem) convertView;
		}
		rewardsItem.nameView.setText(flows.get(position).getUserNickName());
		rewardsItem.contentView.setText(flows.get(position).getMemo());
		// The coin is parsed from its string form and its sign dropped, so -30 and 30 both show
		// "+30"; a value that is not an integer string throws NumberFormatException.
		int coin = Integer.valueOf(flows.get(position).getCoin().toString()).intValue();
		coin=Math.abs(coin); 
		rewardsItem.coinView.setText("+"+coin);
		String date = flows.get(position).getDate();
		boolean dateExist = DeviceUtils.isNotEmpty(date);
		// A stamp in yyyy-MM-dd HH:mm:ss form is shown as MM-dd HH:mm; an empty date shows the
		// fixed placeholder instead.
		if(dateExist) {
			rewardsItem.timeView.setText(
 					DateUtils.convertDateFormat(
 							flows.get(position).getDate(), 
 							"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
		}else{
			rewardsItem.timeView.setText("00-00 00:00");
		}
		rewardsItem.backgroundView.setDefaultImageResId(R.drawable.ic_default);
		// Thumbnails load through the Volley image loader, with ic_default shown until the image
		// arrives.
		rewardsItem.backgroundView.setImageUrl(flows.get(position).getThumbPicUrl(),VolleyFactory.createVolleyImageLoader(context));
		return convertView;
	}
}
