/*
 * Handles clicks in the user section of the combined search header. An image button asks the host,
 * if set, through onMoreVideos. Any other view opens the user detail screen with that view's
 * stored user under "extra_data".
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;

class SearchUserClickListener implements View.OnClickListener {
	final SearchResultFragment fragment;

	SearchUserClickListener(SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// This is the only branch that needs a host callback; the detail screen opens without one.
		if (v instanceof ImageButton) {
			if (fragment.callback != null) {
				fragment.callback.onMoreVideos();
			}
		} else {
			Intent intent = new Intent(fragment.getActivity(),
					SelectedDetailedActivity.class);
			UserInfoTable.UserInfoData user = (UserInfoTable.UserInfoData) (v.getTag());
			fragment.startActivity(intent.putExtra("extra_data", user));
		}
	}
}
