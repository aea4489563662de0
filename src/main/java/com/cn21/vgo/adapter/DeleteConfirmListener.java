/*
 * Positive-button handler for the delete-video confirmation: it closes the dialog, then passes the
 * clicked view's tagged video to the home adapter's delete routine.
 */
package com.cn21.vgo.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.cn21.vgo.entity.Video.VideoData;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

        final VideoCardClickListener parent;
        final View view;

        DeleteConfirmListener(VideoCardClickListener parent, View view) {
            this.parent = parent;
            this.view = view;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The view's tag must hold a VideoData, or this cast fails.
            parent.host.deleteVideo((VideoData) view.getTag());
        }
    }
