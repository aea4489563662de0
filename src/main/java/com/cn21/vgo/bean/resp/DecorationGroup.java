/*
 * Parcelable list response of DecorationGroupItem entries, so a group list can be passed between
 * Android components.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DecorationGroup extends DecorationBaseResp implements Parcelable {

    public ArrayList<DecorationGroupItem> pageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element's class with it, which is why the reading constructor
        // passes a class loader that can load DecorationGroupItem. The base-class fields are not
        // written and come back at their defaults.
        dest.writeList(this.pageList);
    }

    public DecorationGroup() {
    }

    protected DecorationGroup(Parcel in) {
        this.pageList = new ArrayList<DecorationGroupItem>();
        in.readList(this.pageList, DecorationGroupItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<DecorationGroup> CREATOR = new Parcelable.Creator<DecorationGroup>() {
        @Override
        public DecorationGroup createFromParcel(Parcel source) {
            return new DecorationGroup(source);
        }

        @Override
        public DecorationGroup[] newArray(int size) {
            return new DecorationGroup[size];
        }
    };
}
