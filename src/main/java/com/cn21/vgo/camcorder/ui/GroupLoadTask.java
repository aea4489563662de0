/*
 * Loads the first page of decoration groups for the select-group activity and hands the result to
 * its handler. It builds a request from the stored access token and a type chosen by the
 * activity's group kind, then fetches the groups and marks the one matching the current group. It
 * also reads a saved config count for music or watermarks. Finally it posts message 10, carrying
 * that count in arg1 and the group, possibly null, in obj.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;
import android.os.Message;

import com.cn21.vgo.bean.req.DecorationGroupReq;
import com.cn21.vgo.bean.resp.DecorationGroup;
import com.cn21.vgo.bean.resp.DecorationGroupItem;
import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.task.DecorationGroupTask;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.Logger;

class GroupLoadTask implements Runnable {
    final BaseSelectGroupActivity activity;
    final Context context;

    GroupLoadTask(BaseSelectGroupActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        DecorationGroupReq request = new DecorationGroupReq();
        request.accessToken = AppPrefs.getPrefs().getString("accessToken", null);
        // 11 selects music groups, 13 watermark groups
        if (this.activity.chooseGroup == 11) {
            request.type = 1;
        } else {
            request.type = 0;
        }
        request.pageSize = "20";
        request.pageNo = "1";
        DecorationGroupTask task = new DecorationGroupTask(request);
        DecorationGroup group = task.fetchDecorationGroups();
        int cfgCount = 0;
        // Marking is skipped when the activity has no current group, the fetch returned null, or
        // the list is missing. Items before the match are set unselected, and the loop stops at
        // the first match, so later items keep their previous flag.
        if ((!this.activity.currentGroupEmpty) && (group != null) && (group.pageList != null)) {
            if (group.pageList.size() > 0) {
                for (DecorationGroupItem item : group.pageList) {
                    item.mIsSelected = this.activity.currentGroup.equals(item.name);
                    if (item.mIsSelected) {
                        Logger.warn("myLog", "music selected item : " + item);
                        break;
                    }
                }
            }
        }

        // Any other group kind leaves the count at 0.
        if (this.activity.chooseGroup == 11) {
            cfgCount = CamcorderPrefs.getCfgCount(this.context, "musicCfgs");
        } else if (this.activity.chooseGroup == 13) {
            cfgCount = CamcorderPrefs.getCfgCount(this.context, "wmCfgs");
        }

        // With no handler, the fetched result is dropped.
        if (this.activity.handler != null) {
            Message message = this.activity.handler.obtainMessage(10, cfgCount, 0, group);
            message.sendToTarget();
        }
    }
}
