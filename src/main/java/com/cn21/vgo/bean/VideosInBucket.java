/*
 * Holds one video's added time, name, duration and path, and carries it across a Parcel as an
 * entry nested inside Bucket.videos. Reading and writing use the same sequence: long, string,
 * long, string.
 */
package com.cn21.vgo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideosInBucket implements Parcelable {
	public long videoAddedTime;
	public String videoName;
	public long videoDuration;
	public String videoPath;

	@Override
	public String toString() {
		StringBuilder logStr = new StringBuilder();
		logStr.append("add time:").append(videoAddedTime).append(",");
		logStr.append("name:").append(videoName).append(",");
		logStr.append("duration:").append(videoDuration).append(",");
		logStr.append("path:").append(videoPath);

		return logStr.toString();
	}

	public VideosInBucket() {
	}

	/**
	 * Package-private, so only CREATOR and classes in this package build instances from a Parcel.
	 * The reads must mirror the order in writeToParcel, or the values land in the wrong fields.
	 */
	VideosInBucket(Parcel in) {
		videoAddedTime = in.readLong();
		videoName = in.readString();
		videoDuration = in.readLong();
		videoPath = in.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(videoAddedTime);
		dest.writeString(videoName);
		dest.writeLong(videoDuration);
		dest.writeString(videoPath);

	}

	public static final Parcelable.Creator<VideosInBucket> CREATOR = new Creator<VideosInBucket>() {
		@Override
		public VideosInBucket[] newArray(int size) {
			return new VideosInBucket[size];
		}

		@Override
		public VideosInBucket createFromParcel(Parcel source) {
			return new VideosInBucket(source);
		}
	};

}
