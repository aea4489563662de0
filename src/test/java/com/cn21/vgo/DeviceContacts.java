package com.cn21.vgo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's address book, which the host lacks: a contacts provider answering the phone rows
 * (contact id, display name, number) put into it.
 */
public class DeviceContacts extends ContentProvider {

    /**
     * Each row holds contact id, display name and number, in the order query's lookup table
     * expects.
     */
    private final List<String[]> rows = new ArrayList<>();

    /** Puts a contact with one number into the device's contacts provider. */
    public static void put(String name, String phone) {
        ContentProvider p = ShadowContentResolver.getProvider(Phone.CONTENT_URI);
        if (!(p instanceof DeviceContacts)) {
            p = Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY).get();
        }
        List<String[]> rows = ((DeviceContacts) p).rows;
        // Ids count from 1 by position, so the second put gets "2"; putting the same name twice
        // gives two contacts.
        rows.add(new String[] { String.valueOf(rows.size() + 1), name, phone });
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] all = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
        String[] cols = projection != null ? projection : all;
        MatrixCursor c = new MatrixCursor(cols);
        for (String[] row : rows) {
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                // A column outside the three known ones comes back null, so projection {NUMBER,
                // "x"} gives {number, null}. Selection, args and sort are ignored, so every row is
                // returned in the order it was put.
                int k = Arrays.asList(all).indexOf(cols[i]);
                out[i] = k < 0 ? null : row[k];
            }
            c.addRow(out);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("put contacts with DeviceContacts.put");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
