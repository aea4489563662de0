/*
 * Opens the video detail screen for the video stored on a clicked view, passed under "VideoDate",
 * with the fragment's slide-left transition. An untagged view shows an error toast instead.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.cn21.vgo.entity.Video;
import com.cn21.vgo.ui.home.DetailsActivity;

class SearchVideoClickListener implements View.OnClickListener {
	final SearchResultFragment fragment;

	SearchVideoClickListener(SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The tag is set by the video adapter's rows; a null tag is the only case handled as an
		// error.
		Video.VideoData video = (Video.VideoData) (v.getTag());
		if (video != null) {
			Intent intent = new Intent(fragment.getActivity(),
					DetailsActivity.class);
			fragment.startActivitySlideLeft(intent.putExtra("VideoDate", video));
		} else {
			fragment.showToast("获取数据出错");
		}
	}

}
