/*
 * Holds one index quote as eleven strings, set and read through plain getters and setters. The
 * object is written to and rebuilt from a Parcel field by field in a fixed order. getPriceColor
 * picks a rise or fall color resource from whether value_change contains an ASCII hyphen.
 */
package com.module.stock.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import kr.co.erin.stock_us.R;

/**
 * 주가지수 데이터 클래스 정의
 */
public class GFIndexQuotesData implements Parcelable {

	public String		change;
	public String		last_updated_time;
	public String		last_updated_time_short;
	public String		last_value;
	public String		last_value_dbl;
	public String		min_refresh_interval_secs;
	public String		name;
	public String		percent_change;
	public String		query_url;
	public String		symbol;
	public String		value_change;

	/**
	 * 생성자
	 */
	public GFIndexQuotesData() {
	}

	/**
	 * Parcelable
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the private Parcel constructor exactly; a
	 * new field has to go at the same position in both.
	 */
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(change);
		dest.writeString(last_updated_time);
		dest.writeString(last_updated_time_short);
		dest.writeString(last_value);
		dest.writeString(last_value_dbl);
		dest.writeString(min_refresh_interval_secs);
		dest.writeString(name);
		dest.writeString(percent_change);
		dest.writeString(query_url);
		dest.writeString(symbol);
		dest.writeString(value_change);
	}

	/**
	 * Used by Parcel and Intent extras to rebuild instances; newArray only allocates, with every
	 * slot null.
	 */
	public static final Parcelable.Creator<GFIndexQuotesData> CREATOR = new Parcelable.Creator<GFIndexQuotesData>() {
		public GFIndexQuotesData createFromParcel(@NonNull Parcel in) {
			return new GFIndexQuotesData(in);
		}

		public GFIndexQuotesData[] newArray(int size) {
			return new GFIndexQuotesData[size];
		}
	};

	/**
	 * Reads in the same order as writeToParcel; a field written as null comes back as null.
	 */
	private GFIndexQuotesData(@NonNull Parcel in) {
		change = in.readString();
		last_updated_time = in.readString();
		last_updated_time_short = in.readString();
		last_value = in.readString();
		last_value_dbl = in.readString();
		min_refresh_interval_secs = in.readString();
		name = in.readString();
		percent_change = in.readString();
		query_url = in.readString();
		symbol = in.readString();
		value_change = in.readString();
	}

	@NonNull
	public String toString() {
		// Covers only five of the eleven fields, so times, values and query_url do not appear in
		// logs.
		return "[INDEX]CHANGE = " + change + ", NAME = " + name + ", SYMBOL = " + symbol + ", VALUE_CHANGE = " + value_change +
				", PERCENT_CHANGE = " + percent_change;
	}

	public String getchange() {
		return change;
	}

	/**
	 * The setters accept null, but getPriceColor then throws a NullPointerException if
	 * value_change is null.
	 */
	public void setchange(@Nullable String change) {
		this.change = change;
	}

	public String getlast_updated_time() {
		return last_updated_time;
	}

	public void setlast_updated_time(@Nullable String last_updated_time) {
		this.last_updated_time = last_updated_time;
	}

	public String getlast_updated_time_short() {
		return last_updated_time_short;
	}

	public void setlast_updated_time_short(@Nullable String last_updated_time_short) {
		this.last_updated_time_short = last_updated_time_short;
	}

	public String getlast_value() {
		return last_value;
	}

	public void setlast_value(@Nullable String last_value) {
		this.last_value = last_value;
	}

	public String getlast_value_dbl() {
		return last_value_dbl;
	}

	public void setlast_value_dbl(@Nullable String last_value_dbl) {
		this.last_value_dbl = last_value_dbl;
	}

	public String getmin_refresh_interval_secs() {
		return min_refresh_interval_secs;
	}

	public void setmin_refresh_interval_secs(@Nullable String min_refresh_interval_secs) {
		this.min_refresh_interval_secs = min_refresh_interval_secs;
	}

	public String getname() {
		return name;
	}

	public void setname(@Nullable String name) {
		this.name = name;
	}

	public String getpercent_change() {
		return percent_change;
	}

	public void setpercent_change(@Nullable String percent_change) {
		this.percent_change = percent_change;
	}

	public String getquery_url() {
		return query_url;
	}

	public void setquery_url(@Nullable String query_url) {
		this.query_url = query_url;
	}

	public String getsymbol() {
		return symbol;
	}

	public void setsymbol(@Nullable String symbol) {
		this.symbol = symbol;
	}

	public String getvalue_change() {
		return value_change;
	}

	public void setvalue_change(@Nullable String value_change) {
		this.value_change = value_change;
	}

	/**
	 * 시세 텍스트 색상
	 * [전일대비가 마이너스인 경우 하락 색상(bg_down),
	 *  그 외에는 상승 색상(bg_up)으로 표시된다]
	 * @param context 컨텍스트
	 * @return 텍스트 색상 값
	 */
	public int getPriceColor(@NonNull Context context) {
		Resources resources = context.getResources();
		// The check looks for an ASCII hyphen anywhere in the string: "-12.50" gives the fall
		// color, while "+3.10" or "0.00" gives the rise color.
		boolean b_minus = getvalue_change().contains("-");
		// A null theme means the color is resolved without theme attributes.
		return ResourcesCompat.getColor(resources, b_minus ? R.color.bg_down : R.color.bg_up, null);
	}
}
