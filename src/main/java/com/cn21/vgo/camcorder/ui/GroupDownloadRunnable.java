/*
 * Fetches the first page of decorations for one group from the server, marks which of them already
 * exist on the device, and sends the result to the activity's handler as message 12. Items found
 * on disk get their saved path and have their config applied. When the response has items, its raw
 * text is written to the activity's group directory. Message 12 is sent even when the fetch
 * returns null or no items, and it carries that value.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.bean.req.DecorationReq;
import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationGroupItem;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.utils.DecorationConfigUtils;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.task.DecorationListTask;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.FileUtils;

import java.io.File;

class GroupDownloadRunnable implements Runnable {
    final BaseSelectGroupActivity activity;
    final DecorationGroupItem groupItem;

    GroupDownloadRunnable(BaseSelectGroupActivity activity, DecorationGroupItem groupItem) {
        this.activity = activity;
        this.groupItem = groupItem;
    }

    @Override
    public void run() {
        DecorationReq req = new DecorationReq();
        req.accessToken = AppPrefs.getPrefs().getString("accessToken", null);
        req.group = "" + groupItem.id;
        req.version = "v1.0";
        req.type = "" + groupItem.type;
        // Requests page 1 with a page size of 20, so later pages are not loaded here.
        req.pageSize = "" + 20;
        req.pageNo = "" + 1;

        DecorationListTask task = new DecorationListTask(req);
        Decoration deco = task.fetchDecorations();
        if (deco != null && deco.pageList != null && deco.pageList.size() > 0) {
            // Groups other than 11 and 13 fall back to the default directory.
            String subType = CamcorderConstants.DEFAULT_DIR;
            if (activity.chooseGroup == 11) {
                subType = CamcorderConstants.MUSIC_DIR;
            } else if (activity.chooseGroup == 13) {
                subType = CamcorderConstants.WATERMARK_DIR;
            }
            for (DecorationItem it : deco.pageList) {
                String path = PathUtils.getSavedPath(activity.getApplicationContext(),
                        subType, it.url);
                File saved = new File(path);
                it.mIsDownloaded = saved.exists();
                // The directory is set for every item, downloaded or not, while the saved path is
                // set only for files that exist.
                it.mCfgSavedDirPath = saved.getParent();
                if (it.mIsDownloaded) {
                    it.mCfgSavedPath = path;
                    try {
                        DecorationConfigUtils
                                .applyConfig(it);
                    } catch (Exception e) {
                        // A config that fails to apply is cleared, so the loop goes on with the
                        // remaining items.
                        e.printStackTrace();
                        DecorationConfigUtils
                                .setConfig(it, null);
                    }
                }
            }
            // save response
            FileUtils.writeText(
                    activity.groupDir,
                    task.getLastResponse());
        }

        if (activity.handler != null) {
            activity.handler.obtainMessage(12, deco).sendToTarget();
        }
    }
}
