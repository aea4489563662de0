/*
 * A profile header that inflates one layout and exposes its views as public fields. These are the
 * avatar, name, address, follow and fan counts, introduction and follow button, plus three tabs
 * (video, relay, review). Each tab is made of an area, an indicator bar, a count and a label. The
 * view sets no data, listeners or tab state itself; callers fill the fields after construction.
 * All three constructors run the same initViews, so the fields are ready whether the view is built
 * in code or from XML.
 */
package com.cn21.vgo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

public class SelectedDateHeaderView extends LinearLayout {
	/** 用户头像 */
	public NetworkImageView avatarView;
	/** 用户名 */
	public TextView nameView;
	/** 用户地址 */
	public TextView addressView;
	/** 关注数量 */
	public TextView attentionView;
	/** 粉丝数量 */
	public TextView fansView;
	/** 用户简介 */
	public TextView introView;
	/** 添加关注按钮 */
	public ImageButton addAttentionButton;
	/** 视频部 */
	public View videoLayout;
	/** 转播部 */
	public View relayLayout;
	/** 点评部 */
	public View reviewLayout;
	/** 视频指示条 */
	public View videoIndicator;
	/** 转播指示条 */
	public View relayIndicator;
	/** 点评指示器 */
	public View reviewIndicator;
	/** 视频数量 */
	public TextView videoCountView;
	/** 转播数量 */
	public TextView relayCountView;
	/** 点评数量 */
	public TextView reviewCountView;
	/** 视频字样 */
	public TextView videoLabel;
	/** 转播字样 */
	public TextView relayLabel;
	/** 点评字样 */
	public TextView reviewLabel;

	public SelectedDateHeaderView(Context context) {
		super(context);
		initViews(context);
	}

	public SelectedDateHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public SelectedDateHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Must run before the lookups, because each field is found among the inflated children; an
		// id missing from the layout leaves that field null.
		View.inflate(context, R.layout.layout_selected_header_view, this);

		avatarView = (NetworkImageView) findViewById(R.id.iv_selected_avatar);
		nameView = (TextView) findViewById(R.id.tv_selected_name);
		addressView = (TextView) findViewById(R.id.tv_selected_address);
		attentionView = (TextView) findViewById(R.id.tv_selected_user_attention);
		fansView = (TextView) findViewById(R.id.tv_selected_user_fans);
		introView = (TextView) findViewById(R.id.tv_selected_user_intro);
		addAttentionButton = (ImageButton) findViewById(R.id.btn_selected_add_attention);
		// Tab areas and indicators are typed as plain View, so only View methods are available on
		// them without a cast.
		videoLayout = findViewById(R.id.ll_personal_video);
		relayLayout = findViewById(R.id.ll_personal_relay);
		reviewLayout = findViewById(R.id.ll_personal_review);
		videoIndicator = findViewById(R.id.view_personal_video);
		relayIndicator = findViewById(R.id.view_personal_relay);
		reviewIndicator = findViewById(R.id.view_personal_review);
		videoCountView = (TextView) findViewById(R.id.tv_personal_video_count);
		videoLabel = (TextView) findViewById(R.id.tv_personal_video);
		relayCountView = (TextView) findViewById(R.id.tv_personal_relay_count);
		relayLabel = (TextView) findViewById(R.id.tv_personal_relay);
		reviewCountView = (TextView) findViewById(R.id.tv_personal_review_count);
		reviewLabel = (TextView) findViewById(R.id.tv_personal_review);
	}
}
