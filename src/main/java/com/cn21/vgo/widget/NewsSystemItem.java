/*
 * List row for a system message. Constructors inflate item_news_system into this LinearLayout and
 * cache one image view and three text views in public fields for callers to fill.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

/**
 * 消息 - 系统消息列表item
 *
 */
public class NewsSystemItem extends LinearLayout {

	public NetworkImageView backgroundView;
	public TextView nameView;
	public TextView contentView;
	public TextView timeView;
	
	public NewsSystemItem(Context context) {
		super(context);
		initViews();
	}

	public NewsSystemItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NewsSystemItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// Inflating with this as root makes the layout's views children, so findViewById can reach
		// them. A missing id leaves its field null.
		LayoutInflater.from(getContext()).inflate(R.layout.item_news_system, this);
		
		backgroundView = (NetworkImageView) findViewById(R.id.iv_news_system_background);
		nameView = (TextView) findViewById(R.id.tv_news_system_name);
		contentView = (TextView) findViewById(R.id.tv_news_system_content);
		timeView = (TextView) findViewById(R.id.tv_news_system_time);
	}
}
