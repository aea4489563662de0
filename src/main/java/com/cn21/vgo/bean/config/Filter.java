package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is type, name.
 */
public class Filter implements Parcelable {

	/**
	 * 滤镜类型
	 */
	public int type;
	/**
	 * 滤镜名称
	 */
	public String name;

	public Filter() {
	}

	protected Filter(Parcel in) {
		this.type = in.readInt();
		this.name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.name);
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
