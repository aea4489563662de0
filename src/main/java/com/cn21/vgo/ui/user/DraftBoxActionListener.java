/*
 * Toggles the draft box between browsing and deleting, using the title bar's right button text as
 * the only record of the mode. With "编辑", the adapter enters edit mode and the button becomes
 * "删除". With "删除", the selected drafts are collected and a confirmation dialog opens. Any other
 * text does nothing.
 */
package com.cn21.vgo.ui.user;

import android.view.View;

import com.cn21.vgo.widget.DraftBoxDialog;

class DraftBoxActionListener implements android.view.View.OnClickListener {

    /**
     * This field is package-visible so DraftBoxDeleteConfirmListener can reach the activity
     * through this listener.
     */
    final DraftBoxActivity draftBoxActivity;

    DraftBoxActionListener(DraftBoxActivity activity) {
        draftBoxActivity = activity;
    }

    @Override
    public void onClick(View v) {
        String rightTextString = DraftBoxActivity.titleBar.getRightText();
        if ("编辑".equals(rightTextString)) {
            draftBoxActivity.draftAdapter.setEditMode(0);

            // 切换按钮状态
            DraftBoxActivity.titleBar.setMTvMessage("请选择草稿");
            DraftBoxActivity.titleBar.setBtnRight("删除");
        } else if ("删除".equals(rightTextString)) {
            // The selection is kept in the activity's drafts field and the dialog in
            // loadingDialog, where the confirm listener finds it.
            draftBoxActivity.drafts = draftBoxActivity.draftAdapter.getSelectedDrafts();
            if (draftBoxActivity.drafts != null && draftBoxActivity.drafts.size() > 0) {
                // The prompt includes the count; with 3 selected drafts it reads "确定要删除3条草稿吗?".
                draftBoxActivity.loadingDialog = new DraftBoxDialog(draftBoxActivity, new DraftBoxDeleteConfirmListener(this),
                        "确定要删除" + draftBoxActivity.drafts.size() + "条草稿吗?");
                draftBoxActivity.loadingDialog.show();
            } else {
                draftBoxActivity.showToast("请选择要删除的草稿");
            }
        }
    }
}
