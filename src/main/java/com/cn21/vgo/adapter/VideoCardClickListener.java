/*
 * One click handler for every tappable part of a home video card. It dispatches on the clicked
 * view's id, and most views carry their VideoData as the tag. Deletion goes through a confirmation
 * dialog whose buttons are DeleteConfirmListener and CancelDeleteListener. The coin button fills
 * and shows the host's loading popup as a reward prompt. The empty-list "take new" button opens
 * the recorder, but only for list type 1.
 */
package com.cn21.vgo.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.cn21.vgo.camcorder.ui.RecorderActivity;
import com.cn21.vgo.entity.Video.VideoData;
import com.cn21.vgoshixin.R;

class VideoCardClickListener implements View.OnClickListener {
    final HomeVideoAdapter host;

    VideoCardClickListener(HomeVideoAdapter host) {
        this.host = host;
    }

    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.delete_video_btn:
                // The clicked view is passed to the confirm handler, which later reads the video
                // from its tag.
                AlertDialog.Builder builder = new AlertDialog.Builder(host.activity, AlertDialog.THEME_HOLO_DARK);
                builder.setTitle(R.string.delete_video);
                builder.setMessage(R.string.sure_to_delete_video).setPositiveButton(R.string.ok, new DeleteConfirmListener(this, v)).setNegativeButton(R.string.cancel, new CancelDeleteListener(this));
                builder.create().show();
                break;
            case R.id.iv_item_home_thumb:
                // The thumbnail, icon, duration area, whole-video button and description all open
                // details with -1; the relay button passes 0 and the review button passes 1.
                host.openDetails((VideoData) v.getTag(), -1);
                break;
            case R.id.iv_item_home_icon:
                host.openDetails((VideoData) v.getTag(), -1);
                break;
            case R.id.ll_item_home_duration_content:
                host.openDetails((VideoData) v.getTag(), -1);
                break;
            case R.id.btn_item_home_whole_video:
                host.openDetails((VideoData) v.getTag(), -1);
                break;
            case R.id.tv_item_home_desc:
                host.openDetails((VideoData) v.getTag(), -1);
                break;
            case R.id.btn_item_home_relay_count:
                host.openDetails((VideoData) v.getTag(), 0);
                break;
            case R.id.btn_item_home_review_count:
                host.openDetails((VideoData) v.getTag(), 1);
                break;
            case R.id.btn_item_home_coin_count:
                // Clears the remind text and shows a confirm prompt. It adds one confirm button
                // that carries this card's video tag to the host's click listener. The popup is
                // then shown at the bottom centre of the activity's decor view.
                host.loadingView.setRemindText(false, "");
                host.loadingView.setOperationText(true, "您确定打赏1流量币?");
                host.loadingView.addButtonsWithTags(new String[] { "确定" }, host.clickListener, new Object[] { v.getTag() });
                host.loadingView.showAtLocation(
                        host.activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_item_home_share_count:
                host.showShareDialog((VideoData) v.getTag());
                break;
            case R.id.btn_personal_no_video_take_new:
                // For list type 1 it opens the recorder and closes the current activity; other
                // list types do nothing.
                switch (host.listType) {
                    case 1:
                        host.activity.startActivity(new Intent(host.activity, RecorderActivity.class));
                        host.activity.finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
