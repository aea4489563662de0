/*
 * Wraps a list of preset entries so the whole list can travel through a Parcel as one object. The
 * nested item class mirrors the standalone item class field for field and flattens each entry the
 * same way. The outer writeToParcel hands the list to writeTypedList. That call invokes each
 * entry's writeToParcel. On the reading side, createTypedArrayList calls the nested CREATOR for
 * every element.
 */
package com.cn21.vgo.bean.config.local;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 小视频预设配置文件
 */
public class LocalTxCfg implements Parcelable {
    /**
     * 小视频迷你配置文件子项
     */
    public static class LocalCfgItem implements Parcelable {
        public String imgUri;
        public String name;
        public String downloadUrl;
        public boolean isNew;
        public boolean isHot;
        public boolean isDownloaded;


        public LocalCfgItem() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them: flags as bytes, then
         * imgUri, name and downloadUrl.
         */
        protected LocalCfgItem(Parcel in) {
            isNew = in.readByte() != 0;
            isHot = in.readByte() != 0;
            isDownloaded = in.readByte() != 0;
            imgUri = in.readString();
            name = in.readString();
            downloadUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A true flag is stored as byte 1 and a false flag as byte 0. The reading constructor
            // maps any nonzero byte back to true.
            dest.writeByte((byte) (isNew ? 1 : 0));
            dest.writeByte((byte) (isHot ? 1 : 0));
            dest.writeByte((byte) (isDownloaded ? 1 : 0));
            dest.writeString(imgUri);
            dest.writeString(name);
            dest.writeString(downloadUrl);
        }

        public static final Parcelable.Creator<LocalCfgItem> CREATOR = new Parcelable.Creator<LocalCfgItem>() {
            @Override
            public LocalCfgItem createFromParcel(Parcel in) {
                return new LocalCfgItem(in);
            }

            @Override
            public LocalCfgItem[] newArray(int size) {
                return new LocalCfgItem[size];
            }
        };
    }

    /**
     * Holds entries of the nested item type, not the standalone class of the same simple name. The
     * nested CREATOR is the one used when reading.
     */
    public ArrayList<LocalCfgItem> itemList;

    public LocalTxCfg() {
    }

    protected LocalTxCfg(Parcel in) {
        // Builds a new ArrayList by calling the nested CREATOR once per element. A list written as
        // null comes back as null.
        itemList = in.createTypedArrayList(LocalCfgItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count and then each entry in turn. The constructor depends on this
        // layout.
        dest.writeTypedList(itemList);
    }

    public static final Parcelable.Creator<LocalTxCfg> CREATOR = new Parcelable.Creator<LocalTxCfg>() {
        @Override
        public LocalTxCfg createFromParcel(Parcel in) {
            return new LocalTxCfg(in);
        }

        @Override
        public LocalTxCfg[] newArray(int size) {
            return new LocalTxCfg[size];
        }
    };
}
