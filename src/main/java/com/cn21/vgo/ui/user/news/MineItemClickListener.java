/*
 * Opens SendLetterActivity for a tapped private letter, passing the sender's nickname and id with
 * type 0; a null item shows a missing-data toast instead.
 */
package com.cn21.vgo.ui.user.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.ui.found.SendLetterActivity;

/**
 * 我的私信，Item点击回调
 */
class MineItemClickListener implements AdapterView.OnItemClickListener{
	final MineActivity activity;

	MineItemClickListener (MineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, indexes the adapter's letters.
		PersonalLetter.PersonalLetterDate letter=activity.adapter.getLetters().get((int) id);
		if(letter!=null){
			Intent intent=new Intent(activity,SendLetterActivity.class);
			intent.putExtra("name", letter.getSendUserInfo().getUserNickName());
			intent.putExtra("id", letter.getSendUserInfo().getId());
			// Type 0 sets this launch apart from the stranger-letter screen, which opens the same
			// activity with type 1.
			intent.putExtra("type", 0);
			activity.startActivitySlideLeft(intent);
		}else{
			activity.showToast("数据缺失");
		}
		
	}
}
