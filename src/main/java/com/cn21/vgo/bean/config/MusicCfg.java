/*
 * Background music settings held by SpecialEffects: a fixed time plus a name and a URL, parcelled
 * as one int followed by two strings.
 */
package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicCfg implements Parcelable {

	/**
	 * 固定音频时间
	 */
	public int time;
	/**
	 * 音频名称
	 */
	public String name;
	/**
	 * 音频URL
	 */
	public String url;

	public MusicCfg() {
	}

	/**
	 * The int, string, string order must match writeToParcel. Null strings survive the round trip
	 * because Parcel.writeString accepts null.
	 */
	protected MusicCfg(Parcel in) {
		this.time = in.readInt();
		this.name = in.readString();
		this.url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.time);
		dest.writeString(this.name);
		dest.writeString(this.url);
	}

	public static final Parcelable.Creator<MusicCfg> CREATOR = new Parcelable.Creator<MusicCfg>() {
		public MusicCfg createFromParcel(Parcel source) {
			return new MusicCfg(source);
		}

		public MusicCfg[] newArray(int size) {
			return new MusicCfg[size];
		}
	};
}
