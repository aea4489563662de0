/*
 * Groups the effect settings (a list of WatermarkCfg, one MusicCfg and one Filter) and parcels
 * them as one unit. Nested objects are written through writeList and writeParcelable, so each
 * child class's own writeToParcel controls its field layout.
 */
package com.cn21.vgo.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffects implements Parcelable {

	/**
	 * 水印
	 */
	public List<WatermarkCfg> watermark;
	/**
	 * 背景音乐
	 */
	public MusicCfg music;
	/**
	 * 视频滤镜
	 */
	public Filter filter;

	public SpecialEffects() {
	}

	protected SpecialEffects(Parcel in) {
		this.watermark = new ArrayList<WatermarkCfg>();
		// A fresh list is created before reading, so watermark is non-null after unparcelling. The
		// WatermarkCfg loader lets each element's CREATOR be found.
		in.readList(this.watermark, WatermarkCfg.class.getClassLoader());
		this.music = in.readParcelable(MusicCfg.class.getClassLoader());
		this.filter = in.readParcelable(Filter.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.watermark);
		// writeParcelable records the class name ahead of the contents, which is why
		// readParcelable on the other side needs only a class loader. A null child is written as a
		// null marker.
		dest.writeParcelable(this.music, 0);
		dest.writeParcelable(this.filter, 0);
	}

	public static final Parcelable.Creator<SpecialEffects> CREATOR = new Parcelable.Creator<SpecialEffects>() {
		public SpecialEffects createFromParcel(Parcel source) {
			return new SpecialEffects(source);
		}

		public SpecialEffects[] newArray(int size) {
			return new SpecialEffects[size];
		}
	};
}
