/*
 * Describes one watermark slot: its index, type, default text, whether the user may edit it, its
 * area as a Rect, its Font and a fixed time. Parcelling puts timestamp first, ahead of declaration
 * order, and the Parcel constructor also reads it first, so the two methods must stay aligned.
 */
package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

public class WatermarkCfg implements Parcelable {

	/**
	 * 水印索引
	 */
	public int idx;
	/**
	 * 水印类型
	 */
	public int type;
	/**
	 * 水印字符
	 */
	public String defaultValue;
	/**
	 * 可编辑
	 */
	public boolean editable;
	/**
	 * 水印区域
	 */
	public Rect rect;
	/**
	 * 字体样式
	 */
	public Font font;
	/**
	 * 固定时间
	 */
	public int timestamp;

	public WatermarkCfg() {
	}

	protected WatermarkCfg(Parcel in) {
		this.timestamp = in.readInt();
		this.idx = in.readInt();
		this.type = in.readInt();
		this.defaultValue = in.readString();
		// Booleans travel as a byte. writeToParcel stores 1 for true and 0 for false, and any
		// nonzero byte reads back as true.
		this.editable = in.readByte() != 0;
		this.rect = in.readParcelable(Rect.class.getClassLoader());
		this.font = in.readParcelable(Font.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.timestamp);
		dest.writeInt(this.idx);
		dest.writeInt(this.type);
		dest.writeString(this.defaultValue);
		dest.writeByte(editable ? (byte) 1 : (byte) 0);
		// Rect and Font are written as nested parcelables and resolved on read through their own
		// class loaders, so a null rect or font round-trips as null.
		dest.writeParcelable(rect, 0);
		dest.writeParcelable(font, 0);
	}

	public static final Parcelable.Creator<WatermarkCfg> CREATOR = new Parcelable.Creator<WatermarkCfg>() {
		public WatermarkCfg createFromParcel(Parcel source) {
			return new WatermarkCfg(source);
		}

		public WatermarkCfg[] newArray(int size) {
			return new WatermarkCfg[size];
		}
	};
}
