/*
 * Builds the list of decorations already stored on the device for the activity's chosen group and
 * sends it to the activity's handler as message 12. Each stored JSON string is parsed into an
 * item, marked as downloaded, given its saved paths and has its config applied. The items are then
 * sorted by weight. When the group is neither 11 nor 13, or nothing is stored, message 12 carries
 * null.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;

import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.utils.DecorationConfigUtils;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

class DecorationLoadRunnable implements Runnable {
    final BaseSelectGroupActivity activity;
    final Context context;

    DecorationLoadRunnable(BaseSelectGroupActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        Set<String> decorations = null;
        if (activity.chooseGroup == 11) {
            decorations = CamcorderPrefs.getDecorationSet(context,
                    "musicCfgs");
        } else if (activity.chooseGroup == 13) {
            decorations = CamcorderPrefs.getDecorationSet(context,
                    "wmCfgs");
            
        }
        if (decorations == null || decorations.size() == 0) {
            if (activity.handler != null) {
                activity.handler.obtainMessage(12, null).sendToTarget();
            }
            return;
        }
        Decoration deco = new Decoration();
        deco.pageList = new ArrayList<DecorationItem>();
        Gson decoGson = DecorationItem.getSpecialGson();
        for (String it : decorations) {
            Logger.warn("myLog", it);
            DecorationItem item = decoGson.fromJson(it, DecorationItem.class);
            item.mIsDownloaded = true;
            String subType = DecorationItem.getDirByType(item.type);
            item.mCfgSavedDirPath = PathUtils.getSavedDirPath(context, subType, item.url);
            item.mCfgSavedPath = PathUtils.getSavedPath(context, subType, item.url);
            
            deco.pageList.add(item);
            // A config that fails to apply is cleared instead, so one bad item does not stop the
            // rest of the list.
            try {
                DecorationConfigUtils.applyConfig(item);
            } catch (Exception e) {
                e.printStackTrace();
                DecorationConfigUtils.setConfig(item, null);
            }
        }
        // Sorting gives a fixed order, highest weight first, whatever order the stored set
        // returns.
        if (deco.pageList != null && !deco.pageList.isEmpty()) {
            Collections.sort(deco.pageList,
                    new DecorationWeightComparator(this));
        }

        if (activity.handler != null) {
            activity.handler.obtainMessage(12, deco).sendToTarget();
        }
    }
}
