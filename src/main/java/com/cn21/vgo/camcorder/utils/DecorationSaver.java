/*
 * Runnable that CamcorderPrefs.saveDecorations runs inside table.runInTransaction to upsert a set
 * of decoration JSON strings. Each element is cast to String and keyed by its "name" field.
 * Elements with an empty name are skipped.
 */
package com.cn21.vgo.camcorder.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.cn21.vgo.camcorder.store.DecorationTable;

import java.util.Set;

final class DecorationSaver implements Runnable {

    final Set items;
    final int groupType;
    final DecorationTable table;

    DecorationSaver(Set set, int groupType, DecorationTable table) {
        this.items = set;
        this.groupType = groupType;
        this.table = table;
    }

    @Override
    public void run() {
        for (Object item : items) {
            String name = StringUtils.getJsonField((String) item, "name");
            if (!TextUtils.isEmpty(name)) {
                ContentValues values = new ContentValues();
                values.put("group_type", groupType);
                values.put("name", name);
                values.put("data", (String) item);
                // A row with the same name is overwritten with the new data and group type; a new
                // row is inserted only when the update changes nothing.
                if (table.update2(values, "name=?", new String[]{name}) <= 0) {
                    table.insert2(values);
                }
            }
        }
    }
}
