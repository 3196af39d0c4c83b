/*
 * Carries a set of quote detail values, all kept as unparsed strings, and makes them Parcelable so
 * the set can move between Android components. Nothing is parsed, formatted or checked here. Each
 * setter stores its argument as given, and each getter returns the stored string, so null or
 * non-numeric text passes straight through to whoever displays it. The copy constructor, the
 * Parcel constructor and writeToParcel each walk the same fourteen fields in the same order, so
 * adding a field means touching all three.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreDetailData implements Parcelable {

    /**
     * Every field is a String, even the numeric ones, so callers must parse them and handle null
     * themselves.
     */
    public String fiftyTwoWeekLowChangePercent ;

    public String regularMarketOpen ;

    public String regularMarketDayHigh ;

    public String trailingPE ;


    public String regularMarketPreviousClose ;

    public String fiftyTwoWeekHigh ;

    public String marketCap ;

    public String averageDailyVolume3Month ;

    public String trailingAnnualDividendRate ;

    public String fiftyTwoWeekLow ;


    public String regularMarketPrice ;

    public String regularMarketVolume ;

    public String epsTrailingTwelveMonths ;

    public String regularMarketDayLow ;


    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays; newArray
     * returns slots that are all null.
     */
    public static final Creator<MoreDetailData> CREATOR = new Creator<MoreDetailData>() {
        @Override
        public MoreDetailData createFromParcel(Parcel in) {
            return new MoreDetailData(in);
        }

        @Override
        public MoreDetailData[] newArray(int size) {
            return new MoreDetailData[size];
        }
    };

    /**
     * Leaves every field null until setters are called.
     */
    public MoreDetailData() {

    }

    /**
     * Copies field by field into a new holder. Strings are immutable, so sharing the references
     * cannot let one copy change the other. Passing null throws NullPointerException on the first
     * read.
     */
    public MoreDetailData(MoreDetailData moreData) {

        this.fiftyTwoWeekLowChangePercent   = moreData.fiftyTwoWeekLowChangePercent;

        this.regularMarketOpen              = moreData.regularMarketOpen;

        this.regularMarketDayHigh           = moreData.regularMarketDayHigh;

        this.trailingPE                     = moreData.trailingPE;


        this.regularMarketPreviousClose     = moreData.regularMarketPreviousClose;

        this.fiftyTwoWeekHigh               = moreData.fiftyTwoWeekHigh;

        this.marketCap                      = moreData.marketCap;

        this.averageDailyVolume3Month       = moreData.averageDailyVolume3Month;

        this.trailingAnnualDividendRate     = moreData.trailingAnnualDividendRate;

        this.fiftyTwoWeekLow                = moreData.fiftyTwoWeekLow;


        this.regularMarketPrice             = moreData.regularMarketPrice;

        this.regularMarketVolume            = moreData.regularMarketVolume;

        this.epsTrailingTwelveMonths        = moreData.epsTrailingTwelveMonths;

        this.regularMarketDayLow            = moreData.regularMarketDayLow;

    }

    /**
     * Reads fourteen strings in the order writeToParcel writes them. A field missing on one side
     * would shift every later value, for example putting the previous close into trailingPE.
     */
    private MoreDetailData(Parcel in) {

        this.fiftyTwoWeekLowChangePercent   = in.readString();

        this.regularMarketOpen              = in.readString();

        this.regularMarketDayHigh           = in.readString();

        this.trailingPE                     = in.readString();


        this.regularMarketPreviousClose     = in.readString();

        this.fiftyTwoWeekHigh               = in.readString();

        this.marketCap                      = in.readString();

        this.averageDailyVolume3Month       = in.readString();

        this.trailingAnnualDividendRate     = in.readString();

        this.fiftyTwoWeekLow                = in.readString();


        this.regularMarketPrice             = in.readString();

        this.regularMarketVolume            = in.readString();

        this.epsTrailingTwelveMonths        = in.readString();

        this.regularMarketDayLow            = in.readString();

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString gives null back, so unset fields survive the round
     * trip as null.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.fiftyTwoWeekLowChangePercent);

        dest.writeString(this.regularMarketOpen );

        dest.writeString(this.regularMarketDayHigh );

        dest.writeString(this.trailingPE );


        dest.writeString(this.regularMarketPreviousClose );

        dest.writeString(this.fiftyTwoWeekHigh);

        dest.writeString(this.marketCap );

        dest.writeString(this.averageDailyVolume3Month);

        dest.writeString(this.trailingAnnualDividendRate);

        dest.writeString(this.fiftyTwoWeekLow);


        dest.writeString(this.regularMarketPrice);

        dest.writeString(this.regularMarketVolume);

        dest.writeString(this.epsTrailingTwelveMonths);

        dest.writeString(this.regularMarketDayLow);

    }

    public String toString() {

        String str = "[MoreDetailData] = " + "";
        return str;

    }

    /**
     * Each getter and setter uses the lowercase field name after get or set. They add nothing
     * beyond direct access, since the fields are also public.
     */
    public String getfiftyTwoWeekLowChangePercent (){return  fiftyTwoWeekLowChangePercent  ;}

    public void setfiftyTwoWeekLowChangePercent  (String data){this.fiftyTwoWeekLowChangePercent = data;}


    public String getregularMarketOpen   (){return  regularMarketOpen  ;}

    public void setregularMarketOpen  (String data){this.regularMarketOpen = data;}



    public String getregularMarketDayHigh   (){return  regularMarketDayHigh  ;}

    public void setregularMarketDayHigh  (String data){this.regularMarketDayHigh = data;}



    public String gettrailingPE   (){return  trailingPE  ;}

    public void settrailingPE  (String data){this.trailingPE = data;}





    public String getregularMarketPreviousClose   (){return  regularMarketPreviousClose  ;}

    public void setregularMarketPreviousClose  (String data){this.regularMarketPreviousClose = data;}



    public String getfiftyTwoWeekHigh   (){return  fiftyTwoWeekHigh  ;}

    public void setfiftyTwoWeekHigh  (String data){this.fiftyTwoWeekHigh = data;}



    public String getmarketCap   (){return  marketCap  ;}

    public void setmarketCap  (String data){this.marketCap = data;}



    public String getaverageDailyVolume3Month   (){return  averageDailyVolume3Month  ;}

    public void setaverageDailyVolume3Month  (String data){this.averageDailyVolume3Month = data;}






    public String gettrailingAnnualDividendRate   (){return  trailingAnnualDividendRate  ;}

    public void settrailingAnnualDividendRate  (String data){this.trailingAnnualDividendRate = data;}



    public String getfiftyTwoWeekLow   (){return  fiftyTwoWeekLow  ;}

    public void setfiftyTwoWeekLow (String data){this.fiftyTwoWeekLow = data;}



    /**
     * Returns the price text exactly as stored, with no rounding, unlike the formatted getters of
     * RHFundamentalsData.
     */
    public String getregularMarketPrice   (){return  regularMarketPrice  ;}

    public void setregularMarketPrice (String data){this.regularMarketPrice = data;}



    public String getregularMarketVolume   (){return  regularMarketVolume  ;}

    public void setregularMarketVolume  (String data){this.regularMarketVolume = data;}


    public String getepsTrailingTwelveMonths   (){return  epsTrailingTwelveMonths  ;}

    public void setepsTrailingTwelveMonths  (String data){this.epsTrailingTwelveMonths = data;}



    public String getregularMarketDayLow   (){return  regularMarketDayLow  ;}

    /**
     * Like every setter here, this overwrites the value without checking that it is a number.
     */
    public void setregularMarketDayLow (String data){this.regularMarketDayLow = data;}

}
