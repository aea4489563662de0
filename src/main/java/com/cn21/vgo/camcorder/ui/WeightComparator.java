package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.bean.resp.DecorationItem;

import java.util.Comparator;

/**
 * Orders DecorationItems by ascending weight.
 */
class WeightComparator implements Comparator {
    final MusicListActivity activity;

    WeightComparator(MusicListActivity paramMusicListActivity) {
        this.activity = paramMusicListActivity;
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        return compareWeight((DecorationItem) paramObject1, (DecorationItem) paramObject2);
    }

    public int compareWeight(DecorationItem paramDecorationItem1, DecorationItem paramDecorationItem2) {
        int i = 1;
        int j;
        // Only the sign of the difference matters: weights 5 and 3 give 1, 3 and 5 give -1, and
        // equal weights give 0.
        if (paramDecorationItem1.weight - paramDecorationItem2.weight > 0) {
            j = i;
        } else if (paramDecorationItem1.weight - paramDecorationItem2.weight < 0) {
            j = -1;
        } else {
            j = 0;
        }
        return j;
    }
}
