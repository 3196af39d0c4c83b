/*
 * Holds one price bar of a historical series as strings: a start timestamp, the open, close, high
 * and low prices, the volume and the session. It also holds an interpolated flag. Values are
 * stored and returned as given, with no parsing. An instance can move between components either as
 * a Parcel, where the fields follow a fixed order and the boolean is carried as an int, or through
 * Java serialization.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RHHistoricalsData implements Parcelable, Serializable {

    public String begins_at;

     public String open_price;

     public String close_price;

     public String high_price;

     public String low_price;

     public String volume;

     public String session;

     /**
      * This is the only non-string field; a new instance starts with it false.
      */
     public boolean interpolated;


        public static final Creator<RHHistoricalsData> CREATOR = new Creator<RHHistoricalsData>() {
                   @Override
                   public RHHistoricalsData createFromParcel(Parcel in) {
                           return new RHHistoricalsData(in);
                       }

                   @Override
                   public RHHistoricalsData[] newArray(int size) {
                           return new RHHistoricalsData[size];
                       }
               };

        public RHHistoricalsData() {

            }

      /**
       * Copies all eight fields, including the flag, from the given bar; a null argument throws
       * NullPointerException.
       */
      public RHHistoricalsData(RHHistoricalsData stockData){

                 this.begins_at = stockData.begins_at;
                 this.open_price = stockData.open_price;
                 this.close_price = stockData.close_price;
                 this.high_price = stockData.high_price;
                 this.low_price = stockData.low_price;
                 this.volume = stockData.volume;
                 this.session = stockData.session;
                 this.interpolated = stockData.interpolated;
             }

      /**
       * Reads seven strings and then an int, in the order writeToParcel writes them. Only 1 maps
       * to true; 0 or any other int read here gives false.
       */
      private RHHistoricalsData(Parcel in){
                 this.begins_at = in.readString();
                 this.open_price = in.readString();
                 this.close_price = in.readString();
                 this.high_price = in.readString();
                 this.low_price = in.readString();
                 this.volume = in.readString();
                 this.session = in.readString();
                 this.interpolated = in.readInt() == 1;
             }

        @Override
        public int describeContents() {
                return 0;
            }

        @Override
        public void writeToParcel(Parcel out, int flags) {
                out.writeString(this.begins_at);
                out.writeString(this.open_price);
                out.writeString(this.close_price);
                out.writeString(this.high_price);
                out.writeString(this.low_price);
                out.writeString(this.volume);
                out.writeString(this.session);
                 // The flag goes out as 1 or 0 so that createFromParcel can read it back with
                 // readInt() == 1.
                 out.writeInt(this.interpolated ? 1 : 0);
            }

       /**
        * Prints only the start time and the close price.
        */
       public String  toString (){  return "[RHHistoricalsData]" + "BEGIN_AT = " + begins_at + ", CLOSE_PRICE = " + close_price; }

      public String getBeginsAt (){ return begins_at; }
 
      public void setBeginsAt (String data){ this.begins_at = data; }
  
      public String getOpenPrice (){ return open_price; }
 
      public void setOpenPrice (String data){ this.open_price = data; }
  
      /**
       * Returns the close price text unparsed, so callers that chart it must convert it and handle
       * null.
       */
      public String getClosePrice (){ return close_price; }
 
      public void setClosePrice (String data){ this.close_price = data; }
  
      public String getHighPrice (){ return high_price; }
 
      public void setHighPrice (String data){ this.high_price = data; }
  
      public String getLowPrice (){ return low_price; }
 
      public void setLowPrice (String data){ this.low_price = data; }
  
      public String getVolume (){ return volume; }
 
      public void setVolume (String data){ this.volume = data; }
  
      public String getSession (){ return session; }
 
      public void setSession (String data){ this.session = data; }
  
      /**
       * Returns false unless setInterpolated(true) or a parcel carrying 1 set the flag.
       */
      public boolean getInterpolated (){ return interpolated; }
 
      public void setInterpolated (boolean data){ this.interpolated = data; }
  
}
