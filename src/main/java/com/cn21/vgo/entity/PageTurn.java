package com.cn21.vgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging state of a list reply. More pages remain while currentPage is below pageCount. Parcel
 * order is currentPage, pageCount.
 */
public class PageTurn implements Parcelable {

	private int currentPage;
	private int pageCount;

	public PageTurn() {
	}

	protected PageTurn(Parcel in) {
		this.currentPage = in.readInt();
		this.pageCount = in.readInt();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.currentPage);
		dest.writeInt(this.pageCount);
	}

	public static final Parcelable.Creator<PageTurn> CREATOR = new Parcelable.Creator<PageTurn>() {
		public PageTurn createFromParcel(Parcel source) {
			return new PageTurn(source);
		}

		public PageTurn[] newArray(int size) {
			return new PageTurn[size];
		}
	};

	@Override
	public String toString() {
		return "PageTurn [currentPage=" + currentPage + ", pageCount=" + pageCount + "]";
	}
}
