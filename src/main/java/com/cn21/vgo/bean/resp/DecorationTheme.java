/*
 * Parcelable list response of DecorationThemeItem entries, built the same way as DecorationGroup.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DecorationTheme extends DecorationBaseResp implements Parcelable {

    public ArrayList<DecorationThemeItem> pageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element's class with it, so the reading constructor supplies
        // DecorationThemeItem's class loader to rebuild the entries. The base-class fields are not
        // written and come back at their defaults.
        dest.writeList(this.pageList);
    }

    public DecorationTheme() {
    }

    protected DecorationTheme(Parcel in) {
        this.pageList = new ArrayList<DecorationThemeItem>();
        in.readList(this.pageList, DecorationThemeItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<DecorationTheme> CREATOR = new Parcelable.Creator<DecorationTheme>() {
        @Override
        public DecorationTheme createFromParcel(Parcel source) {
            return new DecorationTheme(source);
        }

        @Override
        public DecorationTheme[] newArray(int size) {
            return new DecorationTheme[size];
        }
    };
}
