/*
 * Declares what a quote object must offer: its name, symbol, prices, times and changes as strings,
 * plus colors resolved with an Android Context. Because the class is Serializable, subclass
 * instances can be written with Java object streams, provided their own fields are serializable
 * too.
 */
package com.module.stock.data;

import android.content.Context;

import java.io.Serializable;

public abstract class QuotesData implements Serializable {

    public abstract String getName();
    public abstract String getSymbol();
    public abstract String getLastTradePrice();
    public abstract String getAfterHourLastTradePrice() ;
    public abstract String getLastTradeTime();
    public abstract String getLastTradeDateTimeLong();
    public abstract String getChange();
    public abstract String getChangePercent();
    public abstract String getFormatedPriceChange();
    public abstract String getFormatedPreMarketPriceChange();
    /**
     * Returns an int color, resolved using the given Context.
     */
    public abstract int getPriceColor(Context context);
    public abstract int getPricePreMarketColor(Context context);
    public abstract String getAfterHourChange();
    public abstract String getAfterHourTime();

}
