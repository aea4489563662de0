/*
 * Keeps one lazily created private SharedPreferences file named "camcorder" for plain string
 * values, and routes decoration config keys to their database tables. Each decoration method turns
 * the key into a TxTable, MusicTable or WmTable. Any other key gives a count of 0, a null set, or
 * no write for the bulk save. Items travel as JSON strings keyed by their "name" field, and saving
 * upserts them: update the row with that name, insert only when no row changed.
 */
package com.cn21.vgo.camcorder.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.store.DecorationTable;
import com.cn21.vgo.camcorder.store.MusicTable;
import com.cn21.vgo.camcorder.store.TxTable;
import com.cn21.vgo.camcorder.store.WmTable;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CamcorderPrefs {

    public static final String PREFS_NAME = "camcorder";

    public static final String FIRST_USE_CURSOR = "first_use_cursor";
    public static final String FIRST_USE_DRAGGER = "first_use_dragger";

    public static final String WM_GROUP = "wm_group";
    public static final String TX_GROUP = "tx_group";
    public static final String MUSIC_GROUP = "music_group";
    /**
     * The three *_CFGS values are the only keys the decoration methods below recognise; any other
     * string matches no branch.
     */
    public static final String MUSIC_CFGS = "musicCfgs";
    public static final String WM_CFGS = "wmCfgs";
    public static final String TX_CFGS = "txCfgs";

    /**
     * Shared by every caller once created, so the Context passed to later getPrefs calls is
     * ignored.
     */
    private static SharedPreferences prefs;
    private CamcorderPrefs() {}

    /**
     * The class lock makes concurrent first calls create a single instance; after that the cached
     * object is returned whatever Context is given.
     */
    public static SharedPreferences getPrefs(Context context) {
        synchronized (CamcorderPrefs.class) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
            return prefs;
        }
    }

    /**
     * The Context is not used; the count comes straight from the selected table.
     */
    public static int getCfgCount(Context context, String cfg) {
        DecorationTable table = null;
        if (TX_CFGS.equals(cfg)) {
            table = new TxTable();
        } else if (MUSIC_CFGS.equals(cfg)) {
            table = new MusicTable();
        } else if (WM_CFGS.equals(cfg)) {
            table = new WmTable();
        }
        return table == null ? 0 : table.count();
    }

    /**
     * Returns null, not an empty set, when the key is unknown or the table has no rows. Otherwise
     * each row is serialized back to JSON with DecorationItem's special Gson, and the list is
     * cleared after copying.
     */
    public static Set<String> getDecorationSet(Context context, String cfg) {
        DecorationTable table = null;
        if (TX_CFGS.equals(cfg)) {
            table = new TxTable();
        } else if (MUSIC_CFGS.equals(cfg)) {
            table = new MusicTable();
        } else if (WM_CFGS.equals(cfg)) {
            table = new WmTable();
        }
        List<DecorationItem> list = (table == null ? null : table.query(null, null, null, null, null, null, null));
        Set<String> set = null;
        if (list != null && list.size() > 0) {
            set = new HashSet<String>();
            Gson gson = DecorationItem.getSpecialGson();
            for (DecorationItem item : list) {
                set.add(gson.toJson(item, DecorationItem.class));
            }
            list.clear();
        }
        return set;
    }

    public static void saveDecorations(Context context, String key, Set<String> set) {
        DecorationTable table = null;
        // group_type written to rows: 2 for TX_CFGS, 1 for MUSIC_CFGS, and 0 for WM_CFGS, which
        // sets no value.
        int groupType = 0;
        if (TX_CFGS.equals(key)) {
            table = new TxTable();
            groupType = 2;
        } else if (MUSIC_CFGS.equals(key)) {
            table = new MusicTable();
            groupType= 1;
        } else if (WM_CFGS.equals(key)) {
            table = new WmTable();
        }
        if (table != null) {
            // The whole set is upserted inside one table transaction through DecorationSaver,
            // instead of one write per item.
            table.runInTransaction(new DecorationSaver(set, groupType, table));
        }
    }

    /**
     * Single-item form of the DecorationSaver loop, run without a transaction.
     */
    public static void saveDecoration(Context context, String key, String arg) {
        DecorationTable table = null;
        int groupType = 0;
        if (TX_CFGS.equals(key)) {
            table = new TxTable();
            groupType = 2;
        } else if (MUSIC_CFGS.equals(key)) {
            table = new MusicTable();
            groupType = 1;
        } else if (WM_CFGS.equals(key)) {
            table = new WmTable();
        }

        // An item whose JSON has no non-empty "name" is skipped, since the name is the row key.
        String name = StringUtils.getJsonField(arg, "name");
        if (!TextUtils.isEmpty(name)) {
            ContentValues values = new ContentValues();
            values.put("group_type", groupType);
            values.put("name", name);
            values.put("data", arg);
            // Upsert by name: for example, if a row named "a" already exists it is overwritten; if
            // the update changes no rows a new row is inserted.
            if (table.update2(values, "name=?", new String[]{name}) <= 0) {
                table.insert2(values);
            }
        }
    }

    /**
     * commit() writes synchronously and finishes before this returns.
     */
    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getString2(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

}
