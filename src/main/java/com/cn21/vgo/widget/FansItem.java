/*
 * List row for a follow or fans entry. Constructors inflate item_pay_attention, cache the avatar,
 * name, signature, time and follow-button views, and pass the avatar to ViewUtils.setCircleAvatar.
 * setAttentionTextAndDrawable restyles the follow button's text, colour, gravity and left drawable
 * in one call.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgoshixin.R;

public class FansItem extends LinearLayout {
	
	public NetworkImageView avatarView;
	public TextView nameView;
	public TextView signatureView;
	public TextView payAttentionTimeView;
	public TextView payAttentionButton;

	public FansItem(final Context context) {
		super(context);
		initViews();
	}

	public FansItem(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public FansItem(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_pay_attention, this);
		
		avatarView = (NetworkImageView) findViewById(R.id.iv_item_fans_avatar);
		nameView = (TextView) findViewById(R.id.tv_item_fans_name);
		signatureView = (TextView) findViewById(R.id.tv_item_fans_signature);
		payAttentionTimeView = (TextView) findViewById(R.id.tv_item_fans_pay_attention_time);
		payAttentionButton = (TextView) findViewById(R.id.btn_item_fans_pay_attention);
		
		ViewUtils.setCircleAvatar(avatarView);
	}
	
	/**
	 * 设置关注的文字和drawable
	 */
	public void setAttentionTextAndDrawable(final int resId, final int drawableId) {
		// The colour is chosen by comparing resource ids: only R.string.cancel_my_attention gets
		// gray text, and any other string gets light red.
		if (resId == R.string.cancel_my_attention) {
			payAttentionButton.setTextColor(getResources().getColor(R.color.gray_text));
		} else {
			payAttentionButton.setTextColor(getResources().getColor(R.color.light_light_red));
		}
		// A drawableId of 0 means no icon, so the text is centred. With an icon the text is
		// centred only vertically, which leaves the icon at the left.
		payAttentionButton.setGravity(drawableId == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
		payAttentionButton.setText(resId);
		// Passing 0 as drawableId clears the left drawable; a non-zero id is drawn at its
		// intrinsic size.
		payAttentionButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

}
