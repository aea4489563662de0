/*
 * Opens the video list screen for the tag stored on a clicked row, with the tag name as the
 * category and request type "6". Clicks on views with no tag do nothing.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.ui.found.VideoListActivity;

class SearchTabClickListener implements View.OnClickListener {
	final SearchTabFragment fragment;

	SearchTabClickListener(SearchTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		SearchResultForAll.Tag tag = (SearchResultForAll.Tag) (v.getTag());
		if (tag != null) {
			Intent intent = new Intent(fragment.getActivity(),
					VideoListActivity.class);
			intent.putExtra("category", tag.name);
			intent.putExtra("request_type", "6");
			fragment.startActivity(intent);
		}
	}
}
