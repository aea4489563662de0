/*
 * Arguments for an image watermark: local picture path, scale, crop, rotation in degrees, position
 * and a drag flag. All of these are strings except the int rotation. It is parcelled in
 * declaration order and can sit in SpecialEffectsArgs.watermarkArgs as a BaseArgs subtype.
 */
package com.cn21.vgo.bean.config.args;

import android.os.Parcel;
import android.os.Parcelable;

public class JpgWmArgs extends BaseArgs implements Parcelable{

	/**
	 * 本地上传的图片
	 */
	public String picPath;
	/**
	 * 缩放
	 */
	public String scale;
	/**
	 * 裁剪
	 */
	public String corp;
	/**
	 * 旋转角度
	 */
	public int rotateDegree;
	/**
	 * 图片位置
	 */
	public String position;
	/**
	 * 是否支持拖动
	 */
	public String enableDes;

	public JpgWmArgs() {
	}

	/**
	 * Reads five strings and one int in the order picPath, scale, corp, rotateDegree, position,
	 * enableDes, mirroring writeToParcel exactly.
	 */
	protected JpgWmArgs(Parcel in) {
		this.picPath = in.readString();
		this.scale = in.readString();
		this.corp = in.readString();
		this.rotateDegree = in.readInt();
		this.position = in.readString();
		this.enableDes = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.picPath);
		dest.writeString(this.scale);
		dest.writeString(this.corp);
		dest.writeInt(this.rotateDegree);
		dest.writeString(this.position);
		dest.writeString(this.enableDes);
	}

	public static final Parcelable.Creator<JpgWmArgs> CREATOR = new Parcelable.Creator<JpgWmArgs>() {
		public JpgWmArgs createFromParcel(Parcel source) {
			return new JpgWmArgs(source);
		}

		public JpgWmArgs[] newArray(int size) {
			return new JpgWmArgs[size];
		}
	};

	/**
	 * Builds a one-line log form, e.g. "jpg path: /x.jpg,scale: 1.0,corp: null,degree:
	 * 90,position: null,enableDes: null". Null fields print as null rather than throwing.
	 */
	public String toString(){
		StringBuilder logStr = new StringBuilder();
		logStr.append("jpg path: ").append(picPath).append(",");
		logStr.append("scale: ").append(scale).append(",");
		logStr.append("corp: ").append(corp).append(",");
		logStr.append("degree: ").append(rotateDegree).append(",");
		logStr.append("position: ").append(position).append(",");
		logStr.append("enableDes: ").append(enableDes);
		return logStr.toString();
	}
}
