/*
 * Toggles a draft's selection from its checkbox and shows the count in the draft box title bar,
 * which must already be set on DraftBoxActivity.
 */
package com.cn21.vgo.adapter;

import android.view.View;

import com.cn21.vgo.db.table.TableVideoDraft;
import com.cn21.vgo.ui.user.DraftBoxActivity;

class DraftItemClickListener implements View.OnClickListener {
    final DraftBoxAdapter adapter;

    DraftItemClickListener(DraftBoxAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        TableVideoDraft.VideoDraft vdraft = (TableVideoDraft.VideoDraft) v.getTag();
        // The count moves before the flag flips: with two drafts selected, clicking an unselected
        // one gives 3, shown as "已选3项".
        if (vdraft.isSelect()) {
            adapter.selectedCount--;
        } else {
            adapter.selectedCount++;
        }
        vdraft.setSelect(!vdraft.isSelect());
        adapter.notifyDataSetChanged();
        DraftBoxActivity.titleBar.setMTvMessage("已选" + adapter.selectedCount + "项");
    }
}
