/*
 * Describes one media folder (id, display name, first file path, file count) and a nested list of
 * maps from long keys to lists of VideosInBucket, and carries it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so both must change together.
 */
package com.cn21.vgo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Bucket implements Parcelable {
	/**
	 * 素材文件夹ID
	 */
	public long bucketId;
	/**
	 * 文件夹显示名称
	 */
	public String bucketDisplayName;
	/**
	 * 文件夹内第一张图的路径
	 */
	public String firstFileInBucket;
	/**
	 * 文件夹内文件个数
	 */
	public int fileCount;
	/**
	 * Parcel.writeList writes each map element through writeValue. The Parcel constructor always
	 * creates a new list before filling it, so this field is non-null after unparcelling.
	 */
	public List<Map<Long, List<VideosInBucket>>> videos;

	@Override
	public String toString() {
		StringBuilder logStr = new StringBuilder();
		logStr.append("bucket id:").append(bucketId).append(",");
		logStr.append("bucketDisplayName:").append(bucketDisplayName).append(",");
		logStr.append("firstFileInBucket:").append(firstFileInBucket).append(",");
		logStr.append("fileCount:").append(fileCount);

		return logStr.toString();
	}

	public Bucket() {
	}

	protected Bucket(Parcel in) {
		bucketId = in.readLong();
		bucketDisplayName = in.readString();
		firstFileInBucket = in.readString();
		fileCount = in.readInt();

		videos = new ArrayList<Map<Long, List<VideosInBucket>>>();
		// The VideosInBucket class loader lets readList find that class's CREATOR for the nested
		// video entries.
		in.readList(videos, VideosInBucket.class.getClassLoader());

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(bucketId);
		dest.writeString(bucketDisplayName);
		dest.writeString(firstFileInBucket);
		dest.writeInt(fileCount);
		dest.writeList(videos);

	}

	public static final Parcelable.Creator<Bucket> CREATOR = new Creator<Bucket>() {
		@Override
		public Bucket[] newArray(int size) {
			return new Bucket[size];
		}

		@Override
		public Bucket createFromParcel(Parcel source) {
			return new Bucket(source);
		}
	};
}
