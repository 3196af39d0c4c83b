/*
 * Holds one title/value string pair, with a copy constructor and Parcelable support so it can be
 * passed in an Intent or Bundle. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, title then value, or the values come back swapped.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 리스트 항목 데이터: 상세정보
 */
public class DetailInfoData implements Parcelable {

	public String m_title;
	public String m_value;

	/**
	 * 생성자
	 */
	public DetailInfoData() {
	}

	/**
	 * 생성자
	 */
	public DetailInfoData(DetailInfoData data) {
		m_title = data.m_title;
		m_value = data.m_value;
	}

	/**
	 * 생성자
	 */
	public DetailInfoData(String title, String value) {
		m_title = title;
		m_value = value;
	}

	/**
	 * Parcelable
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(m_title);
		dest.writeString(m_value);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<DetailInfoData> CREATOR = new Parcelable.Creator<DetailInfoData>() {
		public DetailInfoData createFromParcel(@NonNull Parcel in) {
			return new DetailInfoData(in);
		}

		public DetailInfoData[] newArray(int size) {
			return new DetailInfoData[size];
		}
	};

	private DetailInfoData(@NonNull Parcel in) {
		m_title = in.readString();
		m_value = in.readString();
	}

	@NonNull
	@Override
	public String toString() {
		return "[DetailInfoData] TITLE = " + m_title + ", VALUE = " + m_value;
	}
}
