/*
 * Text style settings used by WatermarkCfg: size, maximum character count and maximum line count,
 * parcelled as three ints in declaration order.
 */
package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Font implements Parcelable {

	/**
	 * 文字大小
	 */
	public int size;
	/**
	 * 显示字数
	 */
	public int maxNum;
	/**
	 * 显示行数
	 */
	public int maxLines;

	public Font() {
	}

	/**
	 * Reads size, maxNum and maxLines in the order writeToParcel emits them. Reordering either
	 * side silently swaps these values.
	 */
	protected Font(Parcel in) {
		this.size = in.readInt();
		this.maxNum = in.readInt();
		this.maxLines = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.size);
		dest.writeInt(this.maxNum);
		dest.writeInt(this.maxLines);
	}

	public static final Parcelable.Creator<Font> CREATOR = new Parcelable.Creator<Font>() {
		public Font createFromParcel(Parcel source) {
			return new Font(source);
		}

		public Font[] newArray(int size) {
			return new Font[size];
		}
	};
}
