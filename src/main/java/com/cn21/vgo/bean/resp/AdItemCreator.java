/*
 * Rebuilds GetAppointAdListResp.AdItem objects from a Parcel by calling AdItem's Parcel
 * constructor, and makes typed AdItem arrays of a given size for AdItem.CREATOR.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

final class AdItemCreator implements Parcelable.Creator<GetAppointAdListResp.AdItem> {
    @Override
    public GetAppointAdListResp.AdItem createFromParcel(Parcel source) {
        return new GetAppointAdListResp.AdItem(source);
    }

    @Override
    public GetAppointAdListResp.AdItem[] newArray(int size) {
        return new GetAppointAdListResp.AdItem[size];
    }
}
