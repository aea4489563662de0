/*
 * Row view for the home video list. Each constructor inflates item_home into this LinearLayout
 * through View.inflate and caches its children in public fields that callers fill directly.
 * Besides text views and buttons, it holds a CircleProgressBar, a label GridView, a forwarded-post
 * section and a delete control. Fields typed as View accept any widget in the layout; the others
 * must match their cast type, or construction throws ClassCastException.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

/**
 * 首页 - 视频列表 - item
 *
 */
public class HomeItemView extends LinearLayout {
	
	public NetworkImageView avatarView;
	public NetworkImageView thumbView;
	public TextView userNameView;
	public TextView publishTimeView;
	public TextView playCountView;
	public TextView coinView;
	public ImageView iconView;
	public TextView descView;
	
	public Button relayCountButton;
	public Button reviewCountButton;
	public Button coinCountButton;
	public Button shareCountButton;
	public CircleProgressBar progressBar;
	public Button wholeVideoButton;
	public TextView videoDurationView;
	public GridView labelGridView;
	public TextView attentionButton;
	public View durationContentView;
	public TextView forwardView;
	public TextView forwardTimeView;
	
	//被转发时的layout
	public View forwardLayout;
	//删除视频按钮
	public View deleteVideoButton;
	

	public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public HomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public HomeItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// View.inflate with this as root attaches item_home's views as children, and the lookups
		// below depend on that.
		View.inflate(getContext(), R.layout.item_home, this);

		// The avatar id carries the details-header name, so item_home must declare
		// iv_details_header_avatar for this field to be non-null.
		avatarView = (NetworkImageView) findViewById(R.id.iv_details_header_avatar);
		thumbView = (NetworkImageView) findViewById(R.id.iv_item_home_thumb);
		userNameView = (TextView) findViewById(R.id.tv_item_home_user_name);
		publishTimeView = (TextView) findViewById(R.id.tv_item_home_publish_time);
		playCountView = (TextView) findViewById(R.id.tv_item_home_play_count);
		coinView = (TextView) findViewById(R.id.tv_item_home_coin);
		iconView = (ImageView) findViewById(R.id.iv_item_home_icon);
		descView = (TextView) findViewById(R.id.tv_item_home_desc);
		
		relayCountButton = (Button) findViewById(R.id.btn_item_home_relay_count);
		reviewCountButton = (Button) findViewById(R.id.btn_item_home_review_count);
		coinCountButton = (Button) findViewById(R.id.btn_item_home_coin_count);
		shareCountButton = (Button) findViewById(R.id.btn_item_home_share_count);
		// The layout must declare this id as a CircleProgressBar or a subclass. Its setProgress
		// can be called from any thread.
		progressBar = (CircleProgressBar) findViewById(R.id.cpb_item_home_percentage);
		wholeVideoButton = (Button) findViewById(R.id.btn_item_home_whole_video);
		videoDurationView = (TextView) findViewById(R.id.tv_item_home_video_duration);
		labelGridView = (GridView) findViewById(R.id.gv_item_home_label);
		// The attention control is cast to TextView even though its id has a btn_ prefix, so a
		// Button also satisfies the cast.
		attentionButton = (TextView) findViewById(R.id.btn_item_home_attention);
		durationContentView = findViewById(R.id.ll_item_home_duration_content);
		
		forwardView = (TextView) findViewById(R.id.tv_item_home_forward);
		forwardTimeView = (TextView) findViewById(R.id.tv_item_home_forward_time);
		forwardLayout = findViewById(R.id.ll_home_forward);
		
		deleteVideoButton = findViewById(R.id.delete_video_btn);
	}
}
