/*
 * Shows system notices as rows with a title, content, creation time and picture. Rows are appended
 * through addNews, which refreshes the list; clear empties it without notifying, so the refresh
 * comes with the next addNews.
 */
package com.cn21.vgo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn21.vgo.entity.News;
import com.cn21.vgo.util.DateUtils;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgo.widget.NewsSystemItem;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewsSystemAdapter extends BaseAdapter{
	private Context context;
	private List<News.NewsDate> news = new ArrayList<News.NewsDate>();
	public NewsSystemAdapter(Context c) {
		this.context = c;
	}
	@Override
	public int getCount() {
		return news != null ? news.size():0;
	}

	public void addNews(Collection<News.NewsDate> newsDate){
		news.addAll(newsDate);
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return news.get(position);
	}
	public void clear() {
		if(null!=news){
			news.clear();
		}
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsSystemItem systemItem ;
		if(convertView==null){
			systemItem = new NewsSystemItem(context);
			convertView = systemItem;
		}else{
			systemItem =(NewsSystemItem) convertView;
		}
		systemItem.nameView.setText(news.get(position).getName());
		systemItem.contentView.setText(news.get(position).getContent());
		// A creation time in yyyy-MM-dd HH:mm:ss form is shown as MM-dd HH:mm; an empty one shows
		// the placeholder "00-00 00:00".
		String date = news.get(position).getCreateTime();
		boolean dateExist = DeviceUtils.isNotEmpty(date);
		if(dateExist) {
			systemItem.timeView.setText(
 					DateUtils.convertDateFormat(
 							news.get(position).getCreateTime(), 
 							"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
		}else{
			systemItem.timeView.setText("00-00 00:00");
		}
		systemItem.backgroundView.setDefaultImageResId(R.drawable.ic_default);
		// Pictures load through the Volley image loader, with ic_default shown in the meantime.
		systemItem.backgroundView.setImageUrl(news.get(position).getPicUrl(),VolleyFactory.createVolleyImageLoader(context));
		return convertView;
	}
}
