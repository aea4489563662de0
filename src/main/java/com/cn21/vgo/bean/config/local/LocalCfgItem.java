/*
 * Plain carrier for one preset entry, holding its image, name, download address and three flags,
 * that Android can flatten into a Parcel and rebuild from one. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, so any new field has to be added at the
 * same position in both.
 */
package com.cn21.vgo.bean.config.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小视频预设配置文件本地对象
 */
public class LocalCfgItem implements Parcelable {
    public String imgUri;
    public String name;
    public String downloadUrl;
    public boolean isNew;
    public boolean isHot;
    public boolean isDownloaded;


    public LocalCfgItem() {
    }

    /**
     * Reads back in the order writeToParcel wrote: the three flag bytes first, then the three
     * strings. Any nonzero byte becomes true.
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
        // Booleans travel as single bytes, 1 or 0, because the constructor tests each byte against
        // 0.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeString(imgUri);
        dest.writeString(name);
        dest.writeString(downloadUrl);
    }

    /**
     * Lets Android rebuild instances and typed arrays when this object crosses a Bundle or Intent.
     */
    public static final Creator<LocalCfgItem> CREATOR = new Creator<LocalCfgItem>() {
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
