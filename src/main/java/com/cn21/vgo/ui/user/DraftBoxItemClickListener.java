/*
 * Opens VideoUploadActivity for a tapped draft and passes that draft as a Serializable under the
 * "DraftBox" extra.
 */
package com.cn21.vgo.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.ui.VideoUploadActivity;

import java.io.Serializable;

class DraftBoxItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    private final DraftBoxActivity draftBoxActivity;

    DraftBoxItemClickListener(DraftBoxActivity activity) {
        draftBoxActivity = activity;
    }

    /**
     * The list position is shifted down by one before indexing the adapter items, so a tap at
     * position 1 sends item 0, and position 0 maps to no draft.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 进入上传页
        Intent intent = new Intent(draftBoxActivity, VideoUploadActivity.class);

        // 选中草稿的信息传给上传页
        intent.putExtra("DraftBox", (Serializable) draftBoxActivity.draftAdapter.getItems().get(position - 1));
        draftBoxActivity.startActivitySlideLeft(intent);
    }
}
