/*
 * Opens the video list screen for a category picked from an adapter view, passing the category
 * text and a fixed request type of "6" as intent extras.
 */
package com.cn21.vgo.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.ui.found.VideoListActivity;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

        final HomeVideoAdapter host;

        CategoryItemClickListener(HomeVideoAdapter host) {
            this.host = host;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's items must be Strings, or this cast fails.
            String category = (String) parent.getAdapter().getItem(position);
            // A null or empty item starts nothing, so a blank category entry does nothing when
            // tapped.
            if (!TextUtils.isEmpty(category)) {
                Intent intent = new Intent(host.activity, VideoListActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("request_type", "6");
                host.activity.startActivity(intent);
            }
        }

    }
