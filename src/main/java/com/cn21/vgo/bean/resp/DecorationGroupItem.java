/*
 * Parcelable model of one decoration group. It holds the group's metadata fields plus a local
 * mIsSelected flag, and all of them go through a Parcel, so an item passed between Android
 * components keeps its selection state.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class DecorationGroupItem implements Parcelable {
    public int id;
    public String name;
    public String memo;
    public String thumbnailUrl;
    public int itemCount;
    public int status;
    public int createUserId;
    public String createTime;
    public int modifyUserId;
    public int isNew;
    public int isHot;
    public String modifyTime;
    public int type;
    public int useCount;
    public int weight;

    /**
     * Local selection state rather than part of the group data, yet still parcelled, as the final
     * byte.
     */
    public boolean mIsSelected;

    @Override
    public String toString() {
        // Lists only id, name, thumbnailUrl, itemCount and the selection flag, which is enough to
        // identify an item in a log.
        StringBuilder sb = new StringBuilder();
        sb.append("id : ").append(id).append("  ");
        sb.append("name : ").append(name).append("  ");
        sb.append("thumbnaiUrl : ").append(thumbnailUrl).append("  ");
        sb.append("itemCount : ").append(itemCount).append("  ");
        sb.append("mIsSelected : ").append(mIsSelected).append("  ");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back exactly.
        // A new field has to go at the same position in both methods, or every later value shifts
        // and is misread.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.memo);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.status);
        dest.writeInt(this.createUserId);
        dest.writeString(this.createTime);
        dest.writeInt(this.modifyUserId);
        dest.writeInt(this.isNew);
        dest.writeInt(this.isHot);
        dest.writeString(this.modifyTime);
        dest.writeInt(this.type);
        dest.writeInt(this.useCount);
        dest.writeInt(this.weight);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(mIsSelected ? (byte) 1 : (byte) 0);
    }

    public DecorationGroupItem() {
    }

    protected DecorationGroupItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.memo = in.readString();
        this.thumbnailUrl = in.readString();
        this.itemCount = in.readInt();
        this.status = in.readInt();
        this.createUserId = in.readInt();
        this.createTime = in.readString();
        this.modifyUserId = in.readInt();
        this.isNew = in.readInt();
        this.isHot = in.readInt();
        this.modifyTime = in.readString();
        this.type = in.readInt();
        this.useCount = in.readInt();
        this.weight = in.readInt();
        this.mIsSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DecorationGroupItem> CREATOR = new Parcelable.Creator<DecorationGroupItem>() {
        @Override
        public DecorationGroupItem createFromParcel(Parcel source) {
            return new DecorationGroupItem(source);
        }

        @Override
        public DecorationGroupItem[] newArray(int size) {
            return new DecorationGroupItem[size];
        }
    };
}
