package com.cn21.vgo.bean.config.args;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is pngsPath, timelineDes, x, y, width, height. The four ints share a type, so a
 * reordered read swaps values, such as x and y, without failing.
 */
public class PngWmArgs extends BaseArgs implements Parcelable{

	/**
	 * 水印图片路径
	 */
	public String pngsPath;
	/**
	 * 当前的时间线范围
	 */
	public String timelineDes;
	/**
	 * 水印位置 x
	 */
	public int x;
	/**
	 * 水印位置 y
	 */
	public int y;
	/**
	 * 水印宽度
	 */
	public int width;
	/**
	 * 水印高度
	 */
	public int height;

	public PngWmArgs() {
	}

	protected PngWmArgs(Parcel in) {
		this.pngsPath = in.readString();
		this.timelineDes = in.readString();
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
		dest.writeString(this.pngsPath);
		dest.writeString(this.timelineDes);
		dest.writeInt(this.x);
		dest.writeInt(this.y);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
	}

	public static final Parcelable.Creator<PngWmArgs> CREATOR = new Parcelable.Creator<PngWmArgs>() {
		public PngWmArgs createFromParcel(Parcel source) {
			return new PngWmArgs(source);
		}

		public PngWmArgs[] newArray(int size) {
			return new PngWmArgs[size];
		}
	};

	/**
	 * Builds a one-line log form in which null strings print as "null".
	 */
	public String toString(){
		StringBuilder logStr = new StringBuilder();
		logStr.append("png path: ").append(pngsPath).append(",");
		logStr.append("time line: ").append(timelineDes).append(",");
		logStr.append("x: ").append(x).append(",");
		logStr.append("y: ").append(y).append(",");
		logStr.append("width: ").append(width).append(",");
		logStr.append("height: ").append(height);
		return logStr.toString();
	}
}
