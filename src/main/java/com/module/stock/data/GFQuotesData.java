/*
 * Holds one stock quote as thirteen strings and adapts them to the QuotesData accessors.
 * getLastTradeTime returns last_updated_time_short, getLastTradePrice returns last_value,
 * getLastTradeDateTimeLong returns last_updated_time, and getChange returns value_change. The
 * after-hours and pre-market accessors return empty strings. The Parcel write and read paths share
 * one field order, and getPriceColor chooses a color by looking for a Unicode minus sign in
 * value_change.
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
 * 시세 데이터 클래스 정의
  */
public class GFQuotesData extends QuotesData implements Parcelable {

	public String 		change;
	public String 		last_updated_time;
	public String 		last_updated_time_short;
	public String 		last_value;
	public String 		last_value_dbl;
	public String 		min_refresh_interval_secs;
	public String 		name;
	public String 		percent_change;
	public String 		query_url;
	public String 		symbol;
	public String 		value_change;
	/**
	 * exchange and mid are parceled last, after the eleven fields this class shares with the index
	 * quote type.
	 */
	public String 		exchange;
	public String 		mid;

	/**
	 * 생성자
	 */
 	public GFQuotesData()
	{
	}

	/**
	 * Parcelable
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match the private Parcel constructor exactly; inserting a field in only one
	 * place shifts every later value.
	 */
	public void writeToParcel(@NonNull Parcel dest, int i) {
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
		dest.writeString(exchange);
		dest.writeString(mid);
	}

	public static final Parcelable.Creator<GFQuotesData> CREATOR = new Parcelable.Creator<GFQuotesData>() {
		public GFQuotesData createFromParcel(@NonNull Parcel in) {
			return new GFQuotesData(in);
		}

		public GFQuotesData[] newArray(int size) {
			return new GFQuotesData[size];
		}
	};

	/**
	 * Reads back in write order; fields written as null come back null.
	 */
	private GFQuotesData(@NonNull Parcel in) {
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
		exchange = in.readString();
		mid = in.readString();
	}

	@NonNull
	@Override
	public String toString() {
		// Logs only four fields; the prices, times, exchange and mid are left out.
		return "[QUOTESDATA]CHANGE = " + change + ", NAME = " + name + ", SYMBOL = " + symbol + ", VALUE_CHANGE = " + value_change;
	}

	/**
	 * This sets the change field, but getChange() reads value_change, so the price text and color
	 * do not reflect this value.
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

	public void setsymbol(@Nullable String symbol) {
		this.symbol = symbol;
	}

	public String getvalue_change() {
		return value_change;
	}

	public void setvalue_change(@Nullable String value_change) {
		this.value_change = value_change;
	}

	public String getexchange() {
		return exchange;
	}

	public void setexchange(@Nullable String exchange) {
		this.exchange = exchange;
	}

	public String getmid() {
		return mid;
	}

	public void setmid(@Nullable String mid) {
		this.mid = mid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public String getLastTradeTime() {
		return last_updated_time_short;
	}

	@Override
	public String getLastTradePrice() {
		return last_value;
	}

	@Override
	public String getLastTradeDateTimeLong() {
		return last_updated_time;
	}

	@Override
	public String getAfterHourTime() {
		// This type has no after-hours data, so the after-hours time, price and change are all
		// empty strings.
		return "";
	}

	@Override
	public String getAfterHourLastTradePrice() {
		return "";
	}

	@Override
	public String getChange() {
		return value_change;
	}

	@Override
	public String getChangePercent() {
		return percent_change;
	}

	@Override
	public String getAfterHourChange() {
		return "";
	}

	@Override
	public String getFormatedPriceChange() {
		// With value_change "+1.25" and percent_change "0.85%" this gives "+1.25 (0.85%)"; a null
		// field is printed as "null".
		return getChange() + " (" + getChangePercent() + ")";
	}

	@Override
	public String getFormatedPreMarketPriceChange() {
		// No pre-market change is formatted for this type, so callers get an empty string.
		return "";
	}

	/**
	 * 장전 거래 상태 텍스트 색상
	 * (보조 텍스트 색상 값을 준다)
	 * @param context 컨텍스트
	 * @return 텍스트 색상 값
	 */
	@Override
	public int getPricePreMarketColor(@NonNull Context context) {
		// Always returns the secondary text color, whatever the quote values are.
		return context.getResources().getColor(R.color.txt_secondary);
	}

	/**
	 * 정규 거래 상태 텍스트 색상
	 * [전일대비가 마이너스인 경우 하락 색상(bg_down),
	 * 그 외에는 상승 색상(bg_up)으로 표시된다]
	 * (마이너스 '\u2212'는 조회된 텍스트와 코드가 다르다!!!)
	 * @param context 컨텍스트
	 * @return 텍스트 색상 값
	 */
	@Override
	public int getPriceColor(@NonNull Context context) {
		Resources resources = context.getResources();
		boolean b_minus = getChange().contains("\u2212");
		return ResourcesCompat.getColor(resources, b_minus ? R.color.bg_down : R.color.bg_up, null);
	}
}
