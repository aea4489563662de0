/*
 * List row for a reward message. Constructors inflate item_news_rewards, cache one image view and
 * four text views in public fields, and pass the image view to ViewUtils.setCircleAvatar.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgoshixin.R;

/**
 * 消息 - 打赏消息列表item
 *
 */
public class NewsRewardsItem extends LinearLayout {
	
	public NetworkImageView backgroundView;
	public TextView nameView;
	public TextView contentView;
	public TextView timeView;
	public TextView coinView;

	public NewsRewardsItem(Context context) {
		super(context);
		initViews();
	}

	public NewsRewardsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NewsRewardsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_news_rewards, this);
		
		backgroundView = (NetworkImageView) findViewById(R.id.iv_news_rewards_background);
		// These R.id constants are generated from the layout resource, so a rename must be made in
		// both places or the build fails.
		nameView = (TextView) findViewById(R.id.tv_news_rewaeds_name);
		contentView = (TextView) findViewById(R.id.tv_news_resaeds_content);
		timeView = (TextView) findViewById(R.id.tv_news_rewaeds_tiem);
		coinView = (TextView) findViewById(R.id.tv_news_rewaeds_coin);
		
		// The background image view, not a separate avatar field, is the one passed here, once per
		// instance.
		ViewUtils.setCircleAvatar(backgroundView);
	}

}
