/*
 * Carries one int filter type through a Parcel, and CREATOR rebuilds each instance through the
 * Parcel constructor.
 */
package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频滤镜 of a decoration config.
 */
public class Filter implements Parcelable {

	/**
	 * 滤镜类型
	 */
	public int type;

	public Filter() {
	}

	/**
	 * Reads back the single int that writeToParcel writes, so the two methods must change
	 * together.
	 */
	protected Filter(Parcel in) {
		this.type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
	}

	public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
		public Filter createFromParcel(Parcel source) {
			return new Filter(source);
		}

		public Filter[] newArray(int size) {
			return new Filter[size];
		}
	};
}
