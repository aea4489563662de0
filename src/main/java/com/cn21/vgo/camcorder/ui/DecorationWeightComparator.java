/*
 * Orders decoration items by weight from highest to lowest: for weights 5 and 8, compare returns
 * 3, so the weight 8 item sorts first.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.bean.resp.DecorationItem;

import java.util.Comparator;

class DecorationWeightComparator implements Comparator<DecorationItem>{
    final DecorationLoadRunnable loader;

    DecorationWeightComparator(DecorationLoadRunnable loader) {
        this.loader = loader;
    }
    
    @Override
    public int compare(DecorationItem lhs, DecorationItem rhs) {
        return compareByWeight(lhs, rhs);
    }

    public int compareByWeight(DecorationItem lhs, DecorationItem rhs) {
        return rhs.weight - lhs.weight;
    }

}
