/*
 * Picks a tag from the label list. A non-empty name at the clicked position is stored in
 * VideoUploadActivity's static selectedTag, and the label screen finishes.
 */
package com.cn21.vgo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * 标签选项点击监听
 *
 */
class LabelItemClickListener implements AdapterView.OnItemClickListener {
    final LabelActivity activity;

    LabelItemClickListener(LabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty or null name keeps the screen open and shows a toast asking for a tag.
        if (!TextUtils.isEmpty(activity.tagNames.get(position))) {
            VideoUploadActivity.selectedTag = activity.tagNames.get(position);
            activity.finish();
        } else {
            activity.showToast("请您输入标签");
        }
    }
}
