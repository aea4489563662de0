/*
 * Collects the edit arguments for an effect: a filter type, a name, a mixed list of watermark
 * arguments and one MusicArgs. It is parcelled as int, string, list, then parcelable, and the
 * Parcel constructor reads them back in that same order.
 */
package com.cn21.vgo.bean.config.args;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectsArgs extends BaseArgs implements Parcelable{

    /**
     * 视频滤镜
     */
    public int filterType;
    /**
     *  闪屏名称
     */
    public String name;
    /**
     * 可编辑的水印
     */
    public List<BaseArgs> watermarkArgs;
    /**
     * 可编辑的音乐
     */
    public MusicArgs musicArgs;

    public SpecialEffectsArgs() {
    }

    protected SpecialEffectsArgs(Parcel in) {
        this.filterType = in.readInt();
        this.name = in.readString();
        // The list is created before reading, so watermarkArgs is non-null after unparcelling.
        this.watermarkArgs = new ArrayList<BaseArgs>();
        // BaseArgs is not itself Parcelable, so the list can hold only elements whose runtime type
        // Parcel.writeValue supports, such as TextWmArgs, JpgWmArgs or MusicArgs. Each element is
        // tagged with its class name and rebuilt through its own CREATOR, which is located with
        // this class loader.
        in.readList(this.watermarkArgs, BaseArgs.class.getClassLoader());
        this.musicArgs = in.readParcelable(MusicArgs.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.filterType);
        dest.writeString(this.name);
        dest.writeList(this.watermarkArgs);
        dest.writeParcelable(this.musicArgs, 0);
    }

    public static final Parcelable.Creator<SpecialEffectsArgs> CREATOR = new Parcelable.Creator<SpecialEffectsArgs>() {
        public SpecialEffectsArgs createFromParcel(Parcel source) {
            return new SpecialEffectsArgs(source);
        }

        public SpecialEffectsArgs[] newArray(int size) {
            return new SpecialEffectsArgs[size];
        }
    };

    /**
     * Prints nested args through their own toString, e.g. "name: s, filter: 2, music : music path:
     * /m.mp3,source audio : 0, wmargs: [...]". A null list or musicArgs prints as null.
     */
    public String toString(){
        StringBuilder logStr = new StringBuilder();
        logStr.append("name: ").append(name).append(",");
        logStr.append(" filter: ").append(filterType).append(",");
        logStr.append(" music : ").append(musicArgs).append(",");
        logStr.append(" wmargs: ").append(watermarkArgs);
        return logStr.toString();
    }
}
