/*
 * Holds company fundamentals as raw strings and turns most of them into display text when read.
 * Each numeric getter parses its field as a float, falls back to 0 when the text is null or not a
 * number, and formats the result. Prices, yield and ratio get two decimals, volumes become a whole
 * number, and market cap gets two decimals after division by one million. description and
 * instrument come back untouched. The class is both Parcelable and Serializable, so it can travel
 * in an Intent either way.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RHFundamentalsData implements Parcelable, Serializable {

    /**
     * Setters store the raw text and formatting happens only in the getters, so the stored value
     * keeps its full precision.
     */
    public String open;
     public String high;
     public String low;
     public String volume;
     public String average_volume;
     public String high_52_weeks;
     public String dividend_yield;
     public String low_52_weeks;
     public String market_cap;
     public String pe_ratio;
     public String description;
     public String instrument;

        public static final Creator<RHFundamentalsData> CREATOR = new Creator<RHFundamentalsData>() {
                   @Override
                   public RHFundamentalsData createFromParcel(Parcel in) {
                           return new RHFundamentalsData(in);
                       }

                   @Override
                   public RHFundamentalsData[] newArray(int size) {
                           return new RHFundamentalsData[size];
                       }
               };

        public RHFundamentalsData() {

            }

       /**
        * Copies all twelve references. Strings cannot change, so the copy and its source stay
        * independent.
        */
       public RHFundamentalsData(RHFundamentalsData stockData){

                 this.open = stockData.open;
                 this.high = stockData.high;
                 this.low = stockData.low;
                 this.volume = stockData.volume;
                 this.average_volume = stockData.average_volume;
                 this.high_52_weeks = stockData.high_52_weeks;
                 this.dividend_yield = stockData.dividend_yield;
                 this.low_52_weeks = stockData.low_52_weeks;
                 this.market_cap = stockData.market_cap;
                 this.pe_ratio = stockData.pe_ratio;
                 this.description = stockData.description;
                 this.instrument = stockData.instrument;
             }

      /**
       * The field order matches writeToParcel exactly, from open through instrument.
       */
      private RHFundamentalsData(Parcel in){
                 this.open = in.readString();
                 this.high = in.readString();
                 this.low = in.readString();
                 this.volume = in.readString();
                 this.average_volume = in.readString();
                 this.high_52_weeks = in.readString();
                 this.dividend_yield = in.readString();
                 this.low_52_weeks = in.readString();
                 this.market_cap = in.readString();
                 this.pe_ratio = in.readString();
                 this.description = in.readString();
                 this.instrument = in.readString();
             }

        @Override
        public int describeContents() {
                return 0;
            }

        @Override
        public void writeToParcel(Parcel out, int flags) {
                out.writeString(this.open);
                out.writeString(this.high);
                out.writeString(this.low);
                out.writeString(this.volume);
                out.writeString(this.average_volume);
                out.writeString(this.high_52_weeks);
                out.writeString(this.dividend_yield);
                out.writeString(this.low_52_weeks);
                out.writeString(this.market_cap);
                out.writeString(this.pe_ratio);
                out.writeString(this.description);
                out.writeString(this.instrument);
            }

       public String  toString (){  return "[RHFundamentalsData]" + "DIVIDEND = " + dividend_yield; }

      /**
       * For example, "12.3" gives "12.30". Null makes parseFloat throw NullPointerException and
       * "abc" throws NumberFormatException; both are caught, so the result is "0.00".
       * String.format uses the default locale, so some devices print a comma as the decimal
       * separator.
       */
      public String getOpen (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(open);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setOpen (String data){ this.open = data; }
 
      public String getHigh (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(high);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setHigh (String data){ this.high = data; }
 
      public String getLow (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(low);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setLow (String data){ this.low = data; }
 
      /**
       * Rounds rather than truncates, so "1234.6" becomes 1235. Math.round on a float returns an
       * int, so values above Integer.MAX_VALUE come back as 2147483647. A float keeps only about
       * seven significant digits, so large volumes may lose their last digits.
       */
      public String getVolume (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(volume);
               }catch (Exception e){}
  
               return String.valueOf(Math.round(value));
          
       }
      
      public void setVolume (String data){ this.volume = data; }
 
      /**
       * Uses the same rounding as getVolume; an unset field yields "0".
       */
      public String getAverageVolume (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(average_volume);
               }catch (Exception e){}
  
               return String.valueOf(Math.round(value));
          
       }
      
      public void setAverageVolume (String data){ this.average_volume = data; }
 
      public String getHigh52Weeks (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(high_52_weeks);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setHigh52Weeks (String data){ this.high_52_weeks = data; }
 
      /**
       * Returns the number as stored, with two decimals; no scaling to a percentage is done here.
       */
      public String getDividendYield (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(dividend_yield);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setDividendYield (String data){ this.dividend_yield = data; }
 
      /**
       * Follows the same two-decimal path as getHigh52Weeks; "0.00" also appears when the field
       * was never set.
       */
      public String getLow52Weeks (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(low_52_weeks);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setLow52Weeks (String data){ this.low_52_weeks = data; }

      /**
       * Divides by one million before formatting. "2500000000" parses to 2.5E9, which divides to
       * 2500.0 and is shown as "2500.00". Because the result is in millions, a small cap such as
       * "4000" prints as "0.00".
       */
      public String getMarketCap (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(market_cap);
               }catch (Exception e){}
  
               return String.format("%.2f", value/1000000);
          
       }
      
      public void setMarketCap (String data){ this.market_cap = data; }
 
      /**
       * A missing ratio is shown as "0.00" rather than blank, so callers cannot tell zero from
       * absent.
       */
      public String getPeRatio (){ 
           float value = 0;
               try{
                   value = Float.parseFloat(pe_ratio);
               }catch (Exception e){}
  
               return String.format("%.2f", value);
          
       }
      
      public void setPeRatio (String data){ this.pe_ratio = data; }
      
      /**
       * Returns the raw field, which may be null, unlike the numeric getters, which never return
       * null.
       */
      public String getDescription (){ return description; }
 
      public void setDescription (String data){ this.description = data; }
  
      public String getInstrument (){ return instrument; }
 
      public void setInstrument (String data){ this.instrument = data; }
  
}
