/*
 * Row view for a comment list on the details screen. Each constructor inflates item_details into
 * this LinearLayout and caches five child views in public fields for callers to fill. The avatar
 * is then passed to ViewUtils.setCircleAvatar once.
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
 * 首页 - 视频列表 - VGO详情页 - 评价列表的item
 *
 */
public class DetailsItemView extends LinearLayout {
	
	public NetworkImageView avatarView;
	public TextView criticsView;
	public TextView commentaryView;
	public TextView reviewView;
	public TextView timeView;

	public DetailsItemView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DetailsItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DetailsItemView(final Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		// The layout must be inflated before the lookups below, because findViewById only searches
		// views already attached under this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.item_details, this);
		
		avatarView = (NetworkImageView) findViewById(R.id.iv_item_details_avatar);
		criticsView = (TextView) findViewById(R.id.tv_item_details_critics);
		commentaryView = (TextView) findViewById(R.id.tv_item_details_commentary);
		reviewView = (TextView) findViewById(R.id.tv_item_details_review);
		timeView = (TextView) findViewById(R.id.tv_item_details_time);
		
		// This is called once per instance, here, and not each time the row's fields are filled.
		ViewUtils.setCircleAvatar(avatarView);
	}
}
