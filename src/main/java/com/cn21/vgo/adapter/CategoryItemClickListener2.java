/*
 * Opens VideoListActivity for a tapped category, passing the category text and a request_type of
 * "6". The list's adapter items must be Strings, and a null or empty category does nothing.
 */
package com.cn21.vgo.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.ui.found.VideoListActivity;

class CategoryItemClickListener2 implements AdapterView.OnItemClickListener{
    final VideoListAdapter outer;

    CategoryItemClickListener2(VideoListAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String category = (String) parent.getAdapter().getItem(position);
        if (!TextUtils.isEmpty(category)) {
            Intent intent = new Intent(outer.context, VideoListActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("request_type", "6");
            outer.context.startActivity(intent);
        }
    }
}
