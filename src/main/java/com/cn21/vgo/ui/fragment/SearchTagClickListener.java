/*
 * Handles clicks in the tag section of the combined search header. An image button is the "more"
 * control and asks the host, if one is set, to show more tags. Any other view opens the video list
 * for its stored Tag, with request type "6"; untagged views are ignored.
 */
package com.cn21.vgo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cn21.vgo.entity.SearchResultForAll;
import com.cn21.vgo.ui.found.VideoListActivity;

class SearchTagClickListener implements View.OnClickListener {
	final SearchResultFragment fragment;

    SearchTagClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		// The view's class, not its id, separates the "more" button from tag items.
		if (v instanceof ImageButton) {
			if (fragment.callback != null) {
				fragment.callback.onMoreTags();
			}
		} else {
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
}
