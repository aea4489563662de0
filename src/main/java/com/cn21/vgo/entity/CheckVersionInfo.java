package com.cn21.vgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.vgo.bean.BaseResult;

/**
 * Reply of the version check. It travels in the upgrade notification's intent, so it is
 * Parcelable. Parcel order is result, msg, hasUpdate, versionCode, versionName, downUrl,
 * updateDecription.
 */
public class CheckVersionInfo extends BaseResult implements Parcelable {

	/**
	 * 是否有新版本
	 */
	private boolean hasUpdate;
	/**
	 * 新版本号
	 */
	private int versionCode;
	/**
	 * 新版本名称
	 */
	private String versionName;
	/**
	 * 安装包下载地址
	 */
	private String downUrl;
	/**
	 * 更新说明
	 */
	private String updateDecription;

	public CheckVersionInfo() {
	}

	protected CheckVersionInfo(Parcel in) {
		this.result = in.readInt();
		this.msg = in.readString();
		this.hasUpdate = in.readByte() != 0;
		this.versionCode = in.readInt();
		this.versionName = in.readString();
		this.downUrl = in.readString();
		this.updateDecription = in.readString();
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getUpdateDecription() {
		return updateDecription;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.result);
		dest.writeString(this.msg);
		dest.writeByte(hasUpdate ? (byte) 1 : (byte) 0);
		dest.writeInt(this.versionCode);
		dest.writeString(this.versionName);
		dest.writeString(this.downUrl);
		dest.writeString(this.updateDecription);
	}

	public static final Parcelable.Creator<CheckVersionInfo> CREATOR = new Parcelable.Creator<CheckVersionInfo>() {
		public CheckVersionInfo createFromParcel(Parcel source) {
			return new CheckVersionInfo(source);
		}

		public CheckVersionInfo[] newArray(int size) {
			return new CheckVersionInfo[size];
		}
	};
}
