/*
 * Handles taps in VgoLoginActivity's browse section. The search entry opens SearchActivity, and
 * any other registered view is read as a category button whose label is passed to
 * VideoListActivity as the "category" extra.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn21.vgo.ui.found.SearchActivity;
import com.cn21.vgo.ui.found.VideoListActivity;
import com.cn21.vgoshixin.R;

class LookAroundClickListener implements View.OnClickListener {
    final VgoLoginActivity activity;

    LookAroundClickListener(VgoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.look_around_search) {
            Intent intent = new Intent(activity, SearchActivity.class);
            activity.startActivitySlideLeft(intent);
            return;
        }

        // Any other view given this listener must be a TextView, or the cast throws. A blank
        // label, such as one on a button with no category, opens nothing.
        TextView textView = (TextView) v;
        String text = textView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            Intent intent = new Intent(activity, VideoListActivity.class);
            activity.startActivitySlideLeft(intent.putExtra("category", text));
        }
    }
}
