/*
 * Parcelable model of one decoration theme. It holds watermarkId, musicId, filterId and groupId
 * references alongside name, memo and a thumbnail URL. Every identifier, the user ids included, is
 * a String, and status is the only int field.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class DecorationThemeItem implements Parcelable {
    public String id;
    public String name;
    public String memo;
    public String watermarkId;
    public String musicId;
    public String filterId;
    public String groupId;
    public String thumbnailUrl;
    public int status;
    public String createUserId;
    public String createTime;
    public String modifyUserId;
    public String modifyTime;

    /**
     * Covers the id and content fields only. status and the create and modify fields are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id : ").append(id).append("  ");
        sb.append("name : ").append(name).append("  ");
        sb.append("memo : ").append(memo).append("  ");
        sb.append("groupId : ").append(groupId).append("  ");
        sb.append("thumbnailUrl : ").append(thumbnailUrl).append("  ");
        sb.append("watermarkId : ").append(watermarkId).append("  ");
        sb.append("musicId : ").append(musicId).append("  ");
        sb.append("filterId : ").append(filterId).append("  ");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. status is the single writeInt,
        // in the ninth position, and moving it or any string breaks the reading of every field
        // after it.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.memo);
        dest.writeString(this.watermarkId);
        dest.writeString(this.musicId);
        dest.writeString(this.filterId);
        dest.writeString(this.groupId);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.status);
        dest.writeString(this.createUserId);
        dest.writeString(this.createTime);
        dest.writeString(this.modifyUserId);
        dest.writeString(this.modifyTime);
    }

    /**
     * Leaves every String null and status 0.
     */
    public DecorationThemeItem() {
    }

    /**
     * Mirror of writeToParcel: each read consumes the next value in the order it was written.
     */
    protected DecorationThemeItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.memo = in.readString();
        this.watermarkId = in.readString();
        this.musicId = in.readString();
        this.filterId = in.readString();
        this.groupId = in.readString();
        this.thumbnailUrl = in.readString();
        this.status = in.readInt();
        this.createUserId = in.readString();
        this.createTime = in.readString();
        this.modifyUserId = in.readString();
        this.modifyTime = in.readString();
    }

    public static final Parcelable.Creator<DecorationThemeItem> CREATOR = new Parcelable.Creator<DecorationThemeItem>() {
        @Override
        public DecorationThemeItem createFromParcel(Parcel source) {
            return new DecorationThemeItem(source);
        }

        @Override
        public DecorationThemeItem[] newArray(int size) {
            return new DecorationThemeItem[size];
        }
    };
}
