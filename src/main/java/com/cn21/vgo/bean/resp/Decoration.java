/*
 * Android Parcelable list response of DecorationItem entries, written with writeTypedList and
 * rebuilt with createTypedArrayList through DecorationItem.CREATOR.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Decoration extends DecorationBaseResp implements Parcelable {

    @Expose
    public ArrayList<DecorationItem> pageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only pageList goes into the Parcel, so result, pageTurn and msg from DecorationBaseResp
        // come back at their defaults after unparcelling. pageList is also the only field here
        // marked @Expose.
        dest.writeTypedList(pageList);
    }

    public Decoration() {
    }

    protected Decoration(Parcel in) {
        this.pageList = in.createTypedArrayList(DecorationItem.CREATOR);
    }

    public static final Parcelable.Creator<Decoration> CREATOR = new Parcelable.Creator<Decoration>() {
        @Override
        public Decoration createFromParcel(Parcel source) {
            return new Decoration(source);
        }

        @Override
        public Decoration[] newArray(int size) {
            return new Decoration[size];
        }
    };
}
