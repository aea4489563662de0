/*
 * Merges a fetched decoration response into the music list activity's items grouped by key, then
 * sorts them, collects them and posts the result to the activity's handler as message 12. An empty
 * or missing fetch still posts message 12, with no object attached. The progress dialog is
 * dismissed in both cases.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.request.DecorationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MergeDecorationsTask implements Runnable {
    final MusicListActivity activity;
    final DecorationRequest.DecorationEvent response;

    MergeDecorationsTask(MusicListActivity activity, DecorationRequest.DecorationEvent response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        HashMap<String, ArrayList<DecorationItem>> fetched = this.response.groups.itemsByGroup;
        if ((fetched != null) && (!fetched.isEmpty())) {
            // When nothing is held yet, the fetched map itself becomes the activity's map, with no
            // copy made.
            if (this.activity.itemsByGroup.isEmpty()) {
                this.activity.itemsByGroup = ((HashMap) fetched);
            } else {
                // Existing groups get the fetched items appended, while new groups are added only
                // if their list is non-empty. For example, held {a:[x]} and fetched {a:[y], b:[]}
                // yield {a:[x, y]}, and b is skipped.
                for (Map.Entry<String, ArrayList<DecorationItem>> stringArrayListEntry : fetched.entrySet()) {
                    String key = stringArrayListEntry.getKey();
                    if (this.activity.itemsByGroup.containsKey(key)) {
                        ArrayList itemArrayList = (ArrayList) this.activity.itemsByGroup.get(key);
                        ArrayList fetchedItems = (ArrayList) ((HashMap) fetched).get(key);
                        if ((fetchedItems != null) && (!fetchedItems.isEmpty())) {
                            itemArrayList.addAll(fetchedItems);
                        }
                    } else {
                        ArrayList fetchedItems = (ArrayList) ((HashMap) fetched).get(key);
                        if ((fetchedItems != null) && (!fetchedItems.isEmpty())) {
                            this.activity.itemsByGroup.put(key, fetchedItems);
                        }
                    }

                }
            }

            // Sorting runs before collecting, so the posted items follow the activity's sort
            // order.
            this.activity.sortItems();
            this.activity.handler.obtainMessage(12, activity.collectItems()).sendToTarget();
        } else {
            this.activity.handler.sendEmptyMessage(12);
        }
        this.activity.progressDialog4.dismiss();
    }
}
