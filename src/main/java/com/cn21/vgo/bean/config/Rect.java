package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is x, y, width, height. All four are ints, so a reordered read swaps values
 * without any error.
 */
public class Rect implements Parcelable {

	/**
	 * 区域左上角 x
	 */
	public int x;
	/**
	 * 区域左上角 y
	 */
	public int y;
	/**
	 * 区域宽度
	 */
	public int width;
	/**
	 * 区域高度
	 */
	public int height;

	public Rect() {
	}

	protected Rect(Parcel in) {
		this.x = in.readInt();
		this.y = in.readInt();
		this.width = in.readInt();
		this.height = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.x);
		dest.writeInt(this.y);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
	}

	public static final Parcelable.Creator<Rect> CREATOR = new Parcelable.Creator<Rect>() {
		public Rect createFromParcel(Parcel source) {
			return new Rect(source);
		}

		public Rect[] newArray(int size) {
			return new Rect[size];
		}
	};
}
