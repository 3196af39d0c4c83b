/*
 * Holds one search result as seven string fields and lets it travel between Android components
 * through a Parcel. Four overridden getters expose fields to code that works with the SearchesData
 * type: getName reads c, getMid reads nf, getSymbol reads t and getExchange reads x. Fields m, nq
 * and s are reachable only through this class. Writing and reading the Parcel walk the fields in
 * one fixed order.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GFSearchData extends SearchesData implements Parcelable {
    public String c;
    public String m;
    public String nf;
    public String nq;
    public String s;
    public String t;
    public String x;

    public static final Creator<GFSearchData> CREATOR = new Creator<GFSearchData>() {
        @Override
        public GFSearchData createFromParcel(Parcel in) {
            return new GFSearchData(in);
        }

        @Override
        public GFSearchData[] newArray(int size) {
            return new GFSearchData[size];
        }
    };

    public GFSearchData() {

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them: c, m, nf, nq, s, t, x.
     * Reordering either side would shift every later value into the wrong field.
     */
    private GFSearchData(Parcel in) {

        c = in.readString();
        m = in.readString();
        nf = in.readString();
        nq = in.readString();
        s = in.readString();
        t = in.readString();
        x = in.readString();


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c);
        dest.writeString(m);
        dest.writeString(nf);
        dest.writeString(nq);
        dest.writeString(s);
        dest.writeString(t);
        dest.writeString(x);

    }

    @Override
    public String toString() {
        // Reports only nq, m, t and x; c, nf and s are left out of the text.
        return "[GFSearchData] NAME = " + nq + ", FINANCIAL_ID = " + m + ", SYMBOL = " + t + ", MARKET = " + x;
    }

    @Override
    public String getName() {
        return c;
    }

    public void setName(String c) {
        this.c = c;
    }

    public String getm() {
        return m;
    }

    public void setm(String m) {
        this.m = m;
    }

    @Override
    public String getMid() {
        return nf;
    }

    public void setnf(String nf) {
        this.nf = nf;
    }

    public String getnq() {
        return nq;
    }

    public void setnq(String nq) {
        this.nq = nq;
    }

    public String gets() {
        return s;
    }

    public void sets(String s) {
        this.s = s;
    }

    @Override
    public String getSymbol() {
        return t;
    }

    public void setSymbol(String t) {
        this.t = t;
    }

    @Override
    public String getExchange() {
        return x;
    }

    public void setx(String x) {
        this.x = x;
    }
}
