package com.cn21.vgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.bean.BaseResult;

/**
 * 广告排期 reply; its item AdScheduleData is what lists and banners carry.
 */
public class AdSchedule extends BaseResult {

	/**
	 * One scheduled ad: its picture and the click path. Parcel order is shortcutPicUrl, clickUrl.
	 */
	public static class AdScheduleData implements Parcelable {
		/**
		 * 广告素材
		 */
		private String shortcutPicUrl;
		/**
		 * 点击跳转路径
		 */
		private String clickUrl;

		public AdScheduleData() {
		}

		protected AdScheduleData(Parcel in) {
			this.shortcutPicUrl = in.readString();
			this.clickUrl = in.readString();
		}

		public String getShortcutPicUrl() {
			return shortcutPicUrl;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.shortcutPicUrl);
			dest.writeString(this.clickUrl);
		}

		public static final Parcelable.Creator<AdScheduleData> CREATOR = new Parcelable.Creator<AdScheduleData>() {
			public AdScheduleData createFromParcel(Parcel source) {
				return new AdScheduleData(source);
			}

			public AdScheduleData[] newArray(int size) {
				return new AdScheduleData[size];
			}
		};
	}
}
