/*
 * On a row tap, opens the profile of the user on the first child entry of the tapped mention; it
 * does nothing when there are no children.
 */
package com.cn21.vgo.ui.user.news;

import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.bean.resp.ReviewListResp;

import java.util.List;

/**
 *  Item点击回调
 */
class MentionNewsItemClickListener implements AdapterView.OnItemClickListener{
	final MentionNewsActivity activity;

	MentionNewsItemClickListener (MentionNewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, selects the item, so the adapter's ids must match indexes
		// into getItems().
		ReviewListResp.ReviewData reviewdata=activity.adapter.getItems().get((int)id);
		List<ReviewListResp.ReviewChildData> childs =reviewdata.getChildList();
		if(childs!=null&&!childs.isEmpty()){
			activity.openUserProfile(childs.get(0).reviewUserInfo);
		}
	}

}
