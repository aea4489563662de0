/*
 * Header layout for a video details screen. Each constructor inflates layout_details_header_view
 * into this LinearLayout and caches its children in public fields, which callers read and fill
 * directly after construction. Each lookup casts to a fixed widget type, so the layout must
 * declare each id with a matching type or construction throws ClassCastException. A missing id
 * leaves its field null.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

/**
 * 首页 - 视频列表 - VGO详情页 - 头部的视频布局
 *
 */
public class DetailsHeaderView extends LinearLayout {
	
	public TextView userNameView;
	public TextView publishTimeView;
	public TextView playCountView;
	public TextView coinView;
	public TextView descView;
	public NetworkImageView avatarView;
	public NetworkImageView thumbView;
	public TextureView videoView;
	public ImageView iconView;
	
	/**
	 * attentionView comes from a btn_ id but is cast to TextView, so any TextView subclass in the
	 * layout works, a Button included.
	 */
	public Button forwardButton;
	public Button reviewButton;
	public Button rewardsButton;
	public TextView attentionView;
	public GridView labelGridView;
	
	//删除视频图标
	public ImageView deleteVideoIcon;
	
	public DetailsHeaderView(final Context context) {
		super(context);
		initViews();
	}

	public DetailsHeaderView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DetailsHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Inflating with this as root attaches the layout's views as children, which the findViewById
	 * calls below search. It must run before any lookup.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_details_header_view, this);
		
		userNameView = (TextView) findViewById(R.id.tv_details_header_user_name);
		publishTimeView = (TextView) findViewById(R.id.tv_details_header_publish_time);
		playCountView = (TextView) findViewById(R.id.tv_details_header_play_count);
		coinView = (TextView) findViewById(R.id.tv_details_header_coin);
		descView = (TextView) findViewById(R.id.tv_details_header_desc);
		avatarView = (NetworkImageView) findViewById(R.id.iv_details_header_avatar);
		thumbView = (NetworkImageView) findViewById(R.id.iv_details_header_thumb);
		iconView = (ImageView) findViewById(R.id.iv_details_header_icon);
		videoView = (TextureView) findViewById(R.id.sv_details_header_video);
		
		forwardButton = (Button) findViewById(R.id.btn_details_header_forward);
		reviewButton = (Button) findViewById(R.id.btn_details_header_review);
		rewardsButton = (Button) findViewById(R.id.btn_details_header_rewards);
		attentionView = (TextView) findViewById(R.id.btn_details_header_attention);
		labelGridView = (GridView) findViewById(R.id.gv_details_header_label);
		// The delete icon is found under the plain delete_video id rather than a header-prefixed
		// one.
		deleteVideoIcon = (ImageView) findViewById(R.id.delete_video);
	}
}
