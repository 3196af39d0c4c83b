/*
 * Holds market session times, a date and an open indicator, all as plain strings with matching
 * getters and setters. It is Serializable only, not Parcelable, so it travels through Java
 * serialization rather than a Parcel.
 */
package com.module.stock.data;

import java.io.Serializable;

public class RHMarketHoursData implements Serializable {

    public String closes_at;
     public String extended_opens_at;
     public String next_open_hours;
     public String previous_open_hours;
     /**
      * is_open is a String, not a boolean, so callers must compare its text rather than test it
      * directly.
      */
     public String is_open;
     public String extended_closes_at;

     public String date;

     public String opens_at;

       /**
        * Reports only is_open.
        */
       public String  toString (){  return "[RHMarketHoursData]" + "IS_OPEN = " + is_open; }

      public String getClosesAt (){ return closes_at; }
 
      public void setClosesAt (String data){ this.closes_at = data; }
 
      public String getExtendedOpensAt (){ return extended_opens_at; }
 
      public void setExtendedOpensAt (String data){ this.extended_opens_at = data; }
 
      public String getNextOpenHours (){ return next_open_hours; }
 
      public void setNextOpenHours (String data){ this.next_open_hours = data; }
 
      public String getPreviousOpenHours (){ return previous_open_hours; }
 
      public void setPreviousOpenHours (String data){ this.previous_open_hours = data; }
 
      public String getIsOpen (){ return is_open; }
 
      public void setIsOpen (String data){ this.is_open = data; }
 
      public String getExtendedClosesAt (){ return extended_closes_at; }
 
      public void setExtendedClosesAt (String data){ this.extended_closes_at = data; }
  
      public String getDate (){ return date; }
 
      public void setDate (String data){ this.date = data; }
  
      public String getOpensAt (){ return opens_at; }
 
      /**
       * Setters store whatever text they are given, including null; no time parsing happens here.
       */
      public void setOpensAt (String data){ this.opens_at = data; }
 
}
