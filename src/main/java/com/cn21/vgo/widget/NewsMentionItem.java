/*
 * List row for a mention message. Each constructor inflates item_news_mention into this
 * LinearLayout and caches two network image views and four text views in public fields for callers
 * to fill. No extra setup is applied to the avatar after lookup.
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
 * 消息 - 提到的消息列表item
 *
 */
public class NewsMentionItem extends LinearLayout {

	public NetworkImageView avatarView;
	public NetworkImageView backgroundView;
	public TextView nameView;
	public TextView alfaView;
	public TextView timeView;
	public TextView messageView;
	
	public NewsMentionItem(Context context) {
		super(context);
		initViews();
	}

	public NewsMentionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NewsMentionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		// Inflation must come before the lookups. An id missing from the layout leaves its field
		// null, and a type mismatch makes construction throw ClassCastException.
		LayoutInflater.from(getContext()).inflate(R.layout.item_news_mention, this);
		
		avatarView = (NetworkImageView) findViewById(R.id.iv_news_mention_avatar);
		backgroundView = (NetworkImageView) findViewById(R.id.iv_news_mention_background);
		nameView = (TextView) findViewById(R.id.tv_news_mention_name);
		alfaView = (TextView) findViewById(R.id.tv_news_mention_alfa);
		timeView = (TextView) findViewById(R.id.tv_news_mention_time);
		messageView = (TextView) findViewById(R.id.tv_news_mention_message);
		
	}

}
