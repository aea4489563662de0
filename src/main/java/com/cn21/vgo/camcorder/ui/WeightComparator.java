/*
 * Orders decoration items by ascending weight for the music list, returning only 1, -1 or 0 based
 * on the sign of the weight difference.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.bean.resp.DecorationItem;

import java.util.Comparator;

class WeightComparator implements Comparator {
    final MusicListActivity activity;

    WeightComparator(MusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object left, Object right) {
        // This is a raw comparator, so comparing anything other than a DecorationItem fails with a
        // ClassCastException.
        return compareWeight((DecorationItem) left, (DecorationItem) right);
    }

    public int compareWeight(DecorationItem left, DecorationItem right) {
        int i = 1;
        int j;
        if (left.weight - right.weight > 0) {
            j = i;
        } else if (left.weight - right.weight < 0) {
            j = -1;
        } else {
            j = 0;
        }
        return j;
    }
}
