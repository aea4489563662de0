/*
 * Arguments for user-chosen music: a path and an int flag for disabling the source audio,
 * parcelled as one string then one int. SpecialEffectsArgs carries an instance of this in its
 * musicArgs field.
 */
package com.cn21.vgo.bean.config.args;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicArgs extends BaseArgs implements Parcelable{

	/**
	 * 音乐路径
	 */
	public String musicPath;
	/**
	 * 是否禁用源音频
	 */
	public int disableSourceAudio;

	public MusicArgs() {
	}

	protected MusicArgs(Parcel in) {
		this.musicPath = in.readString();
		this.disableSourceAudio = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.musicPath);
		dest.writeInt(this.disableSourceAudio);
	}

	public static final Parcelable.Creator<MusicArgs> CREATOR = new Parcelable.Creator<MusicArgs>() {
		public MusicArgs createFromParcel(Parcel source) {
			return new MusicArgs(source);
		}

		public MusicArgs[] newArray(int size) {
			return new MusicArgs[size];
		}
	};

	/**
	 * Prints the flag as a raw int, e.g. "music path: /m.mp3,source audio : 1". It is not mapped
	 * to true or false.
	 */
	public String toString(){
		StringBuilder logStr = new StringBuilder();
		logStr.append("music path: ").append(musicPath).append(",");
		logStr.append("source audio : ").append(disableSourceAudio);
		return logStr.toString();
	}
}
