/*
 * A reward-list row that inflates its layout in every constructor. It exposes the avatar, name,
 * coin and time views as public fields for an adapter to fill directly, and holds no data of its
 * own.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import com.android.volley.toolbox.NetworkImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

public class ResardsListItemView extends LinearLayout{
	/**用户头像*/
	public NetworkImageView avatarView;
	/**用户名*/
	public TextView nameView;
	/**返利数*/
	public TextView coinView;
	/**返利时间*/
	public TextView timeView;
	
	public ResardsListItemView(Context context) {
		super(context);
		initViews();
	}
	
	public ResardsListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ResardsListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews(){
		// Inflating with this as the root attaches the layout to this LinearLayout, so the
		// findViewById calls below search inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.item_rewards, this);
		avatarView = (NetworkImageView) findViewById(R.id.img_item_rewards_avatar);
		nameView = (TextView) findViewById(R.id.tv_item_rewards_name);
		coinView = (TextView) findViewById(R.id.tv_item_reswrds_coin);
		timeView = (TextView) findViewById(R.id.tv_item_reswrds_time);
	}
}
