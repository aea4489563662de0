/*
 * Arguments for a text watermark or subtitle: font size, x and y position, a timeline range
 * description and the text itself. It is parcelled as three ints then two strings in declaration
 * order, and it may appear in SpecialEffectsArgs.watermarkArgs.
 */
package com.cn21.vgo.bean.config.args;

import android.os.Parcel;
import android.os.Parcelable;

public class TextWmArgs extends BaseArgs implements Parcelable{

	/**
	 * 字幕大小
	 */
	public int fontSize;
	/**
	 * 字幕位置 x
	 */
	public int x;
	/**
	 * 字幕位置 y
	 */
	public int y;
	/**
	 * 当前的时间线范围
	 */
	public String timelineDes;
	/**
	 * 字幕文字
	 */
	public String text;

	public TextWmArgs() {
	}

	/**
	 * Reads fontSize, x, y, timelineDes and text in that order. Any change here must be repeated
	 * in writeToParcel, or the receiving side misreads every later field.
	 */
	protected TextWmArgs(Parcel in) {
		this.fontSize = in.readInt();
		this.x = in.readInt();
		this.y = in.readInt();
		this.timelineDes = in.readString();
		this.text = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.fontSize);
		dest.writeInt(this.x);
		dest.writeInt(this.y);
		dest.writeString(this.timelineDes);
		dest.writeString(this.text);
	}

	public static final Parcelable.Creator<TextWmArgs> CREATOR = new Parcelable.Creator<TextWmArgs>() {
		public TextWmArgs createFromParcel(Parcel source) {
			return new TextWmArgs(source);
		}

		public TextWmArgs[] newArray(int size) {
			return new TextWmArgs[size];
		}
	};

	/**
	 * Gives a log line such as "font size: 24,x: 10,y: 20,time line: null,text : hi".
	 */
	public String toString(){
		StringBuilder logStr = new StringBuilder();
		logStr.append("font size: ").append(fontSize).append(",");
		logStr.append("x: ").append(x).append(",");
		logStr.append("y: ").append(y).append(",");
		logStr.append("time line: ").append(timelineDes).append(",");
		logStr.append("text : ").append(text);
		return logStr.toString();
	}
}
