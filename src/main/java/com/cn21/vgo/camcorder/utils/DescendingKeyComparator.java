/*
 * Orders map entries by their Long keys from largest to smallest, so keys 5, 9, 2 sort as 9, 5, 2;
 * the raw compare casts both arguments to Map.Entry before comparing.
 */
package com.cn21.vgo.camcorder.utils;

import com.cn21.vgo.bean.VideosInBucket;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DescendingKeyComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareEntryKeysDesc((Map.Entry) o1, (Map.Entry) o2);
    }

    public int compareEntryKeysDesc(Map.Entry<Long, List<VideosInBucket>> entry1, Map.Entry<Long, List<VideosInBucket>> entry2) {

        return (entry2.getKey()).compareTo(entry1.getKey());
    }
}
