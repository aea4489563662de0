/*
 * Rebuilds GetAppointAdListResp.PageList from a Parcel by calling its Parcel constructor, and
 * makes typed PageList arrays of a given size for PageList.CREATOR.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

final class PageListCreator implements Parcelable.Creator<GetAppointAdListResp.PageList> {
    @Override
    public GetAppointAdListResp.PageList createFromParcel(Parcel source) {
        return new GetAppointAdListResp.PageList(source);
    }

    @Override
    public GetAppointAdListResp.PageList[] newArray(int size) {
        return new GetAppointAdListResp.PageList[size];
    }
}
