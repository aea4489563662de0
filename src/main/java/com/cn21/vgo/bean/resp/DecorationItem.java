/*
 * Model of one downloadable decoration. The @Expose fields hold the decoration's record, while the
 * m-prefixed fields track local download state, where its config was saved, and its watermark,
 * music and effect argument objects. getSpecialGson yields a Gson that reads and writes only the
 * @Expose fields, so the local state never enters JSON. The Parcel methods carry both groups, so
 * an item keeps its download state when handed between Android components. equals and hashCode use
 * the name alone.
 */
package com.cn21.vgo.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.bean.config.args.JpgWmArgs;
import com.cn21.vgo.bean.config.args.MusicArgs;
import com.cn21.vgo.bean.config.args.PngWmArgs;
import com.cn21.vgo.bean.config.args.SpecialEffectsArgs;
import com.cn21.vgo.bean.config.args.TextWmArgs;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class DecorationItem implements Parcelable {
    @Expose
    public String createTime;
    @Expose
    public int createUserId;
    @Expose
    public String groups;
    @Expose
    public int hot;
    @Expose
    public int id;
    @Expose
    public String memo;
    @Expose
    public String modifyTime;
    @Expose
    public int modifyUserId;
    @Expose
    public String name;
    @Expose
    public int onLineStatus;
    @Expose
    public int status;
    @Expose
    public String thumbnailUrl;
    @Expose
    public int type;
    @Expose
    public String url;
    @Expose
    public float version;
    @Expose
    public int weight;
    @Expose
    public int useCount;
    @Expose
    public int isNew;
    @Expose
    public int isHot;
    @Expose
    public int startTime;

    public boolean mIsDownloaded = false;
    public boolean mIsDownloading = false;
    // -1 while nothing has been downloaded
    public int mDownloadProgress = -1;
    /**
     * Locations of the item's saved config. Both stay null until something assigns them.
     */
    public String mCfgSavedDirPath = null;
    public String mCfgSavedPath = null;

    /**
     * Argument objects, null until assigned. writeParcelable and readParcelable carry a null
     * through the Parcel and restore it as null.
     */
    public JpgWmArgs mJpgArgs = null;
    public MusicArgs mMusicArgs = null;
    public PngWmArgs mPngArgs = null;
    public SpecialEffectsArgs mSpecialEffectsArgs = null;
    public TextWmArgs mTextArgs = null;


    public DecorationItem() {
    }

    /**
     * Maps a type code to a CamcorderConstants directory. The codes 0, 1 and 2 each give their own
     * constant. Any other code, for example 3 or -1, matches no case and returns null, so callers
     * must check the result.
     */
    public static String getDirByType(int type) {
        String targetDir = null;
        switch (type) {
            case 0:
                targetDir = CamcorderConstants.DIR_0;
                break;
            case 1:
                targetDir = CamcorderConstants.DIR_1;
                break;
            case 2:
                targetDir = CamcorderConstants.DIR_2;
                break;
        }
        return targetDir;
    }

    /**
     * Two items are equal when their names are equal, whatever their id, type or url, so a
     * hash-based set keeps one item per name. name must be non-null on the receiver, or the call
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object o2) {
        if (this == o2) {
            return true;
        }
        if (o2 != null && o2 instanceof DecorationItem) {
            return this.name.equals(((DecorationItem) o2).name);
        } else {
            return false;
        }
    }

    /**
     * Built from name alone so it stays consistent with equals. It likewise throws
     * NullPointerException when name is null.
     */
    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id--").append(id).append("|");
        sb.append("name--").append(name).append("|");
        sb.append("iconUrl--").append(thumbnailUrl).append("|");
        return sb.toString();
    }

    public static Gson getSpecialGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Reads in exactly the order writeToParcel writes, which is not declaration order: startTime
     * follows onLineStatus, and id follows url. A change to either method must be mirrored in the
     * other, or later fields are misread.
     */
    protected DecorationItem(Parcel in) {
        this.createTime = in.readString();
        this.createUserId = in.readInt();
        this.groups = in.readString();
        this.hot = in.readInt();
        this.modifyTime = in.readString();
        this.modifyUserId = in.readInt();
        this.onLineStatus = in.readInt();
        this.startTime = in.readInt();
        this.status = in.readInt();
        this.thumbnailUrl = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.isNew = in.readInt();
        this.isHot = in.readInt();
        this.version = in.readFloat();
        this.weight = in.readInt();
        this.useCount = in.readInt();
        this.memo = in.readString();
        this.mIsDownloaded = in.readByte() != 0;
        this.mIsDownloading = in.readByte() != 0;
        this.mDownloadProgress = in.readInt();
        this.mCfgSavedDirPath = in.readString();
        this.mCfgSavedPath = in.readString();
        this.mJpgArgs = in.readParcelable(JpgWmArgs.class.getClassLoader());
        this.mMusicArgs = in.readParcelable(MusicArgs.class.getClassLoader());
        this.mPngArgs = in.readParcelable(PngWmArgs.class.getClassLoader());
        this.mSpecialEffectsArgs = in.readParcelable(SpecialEffectsArgs.class.getClassLoader());
        this.mTextArgs = in.readParcelable(TextWmArgs.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeInt(this.createUserId);
        dest.writeString(this.groups);
        dest.writeInt(this.hot);
        dest.writeString(this.modifyTime);
        dest.writeInt(this.modifyUserId);
        dest.writeInt(this.onLineStatus);
        dest.writeInt(this.startTime);
        dest.writeInt(this.status);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.isNew);
        dest.writeInt(this.isHot);
        dest.writeFloat(this.version);
        dest.writeInt(this.weight);
        dest.writeInt(this.useCount);
        dest.writeString(this.memo);
        dest.writeByte(mIsDownloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsDownloading ? (byte) 1 : (byte) 0);
        dest.writeInt(mDownloadProgress);
        dest.writeString(mCfgSavedDirPath);
        dest.writeString(mCfgSavedPath);
        dest.writeParcelable(mJpgArgs,flags);
        dest.writeParcelable(mMusicArgs,flags);
        dest.writeParcelable(mPngArgs,flags);
        dest.writeParcelable(mSpecialEffectsArgs,flags);
        dest.writeParcelable(mTextArgs,flags);
    }

    public static final Parcelable.Creator<DecorationItem> CREATOR = new Parcelable.Creator<DecorationItem>() {
        @Override
        public DecorationItem createFromParcel(Parcel source) {
            return new DecorationItem(source);
        }

        @Override
        public DecorationItem[] newArray(int size) {
            return new DecorationItem[size];
        }
    };
}
