/*
 * Holds one quote record whose prices are kept as text and adapts it to the QuotesData contract by
 * parsing the last trade price and previous close into floats on every call. getChange,
 * getChangePercent and getFormatedPriceChange build the displayed change text, and getPriceColor
 * chooses its color from the sign that getChange writes. Missing or non-numeric price strings
 * count as zero instead of throwing. The after-hours and pre-market values are returned as empty
 * strings.
 */
package com.module.stock.data;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import kr.co.erin.stock_us.R;

/**
 * Data model for holding quotes data
 */
public class RHQuotesData extends QuotesData
{
    /**
     * Prices and the update time are stored as raw strings and are not checked when assigned; only
     * the overrides below parse them.
     */
    public String ask_price;
    public int ask_size;
    public String bid_price;
    public int bid_size;
    public String last_trade_price;
    public String last_extended_hours_trade_price;
    public String previous_close;
    public String adjusted_previous_close;
    public String symbol;
    public boolean trading_halted;
    public boolean has_traded;
    public String last_trade_price_source;
    public String updated_at;
    public String instrument;

    public RHQuotesData()
    {
        super();
    }

    /**
     * Copies only the fields declared in this class, field by field. The base part is built by the
     * implicit no-argument super constructor, so no QuotesData state is carried over from the
     * source.
     */
    public RHQuotesData(RHQuotesData in)
    {
        this.ask_price = in.ask_price;
        this.ask_size = in.ask_size;
        this.bid_price = in.bid_price;
        this.bid_size = in.bid_size;
        this.last_trade_price = in.last_trade_price;
        this.last_extended_hours_trade_price = in.last_extended_hours_trade_price;
        this.previous_close = in.previous_close;
        this.adjusted_previous_close = in.adjusted_previous_close;
        this.symbol = in.symbol;
        this.trading_halted = in.trading_halted;
        this.has_traded = in.has_traded;
        this.last_trade_price_source = in.last_trade_price_source;
        this.updated_at = in.updated_at;
        this.instrument = in.instrument;
    }

    @Override
    public String toString()
    {
        return "[RHQuotesData]SYMBOL = " + symbol + ", UPDATE = " + updated_at + ", PRICE = " + last_trade_price;
    }

    /********************************************************************************************************************
     * GETTER & SETTER
     ********************************************************************************************************************/

    public String getAskPrice()
    {
        return ask_price;
    }

    public void setAskPrice(String ask_price)
    {
        this.ask_price = ask_price;
    }

    public int getAskSize()
    {
        return ask_size;
    }

    public void setAskSize(int ask_size)
    {
        this.ask_size = ask_size;
    }

    public String getBidPrice()
    {
        return bid_price;
    }

    public void setBidPrice(String bid_price)
    {
        this.bid_price = bid_price;
    }

    public int getBidSize()
    {
        return bid_size;
    }

    public void setBidSize(int bid_size)
    {
        this.bid_size = bid_size;
    }

    @Override
    public String getLastTradePrice()
    {
        // A null or non-numeric last_trade_price makes parseFloat throw; the exception is
        // swallowed and the price stays 0, so the result is "0.00".
        float lastprice = 0.0f;
        try
        {
            lastprice = Float.parseFloat(last_trade_price);
        }
        catch (Exception ignored) {}

        // Rounds to two decimals using the default locale, e.g. "123.456" gives "123.46".
        return String.format("%.2f", lastprice);
    }

    public void setLastTradePrice(String last_trade_price)
    {
        this.last_trade_price = last_trade_price;
    }

    public String getLastExtendedHoursTradePrice()
    {
        return last_extended_hours_trade_price;
    }

    public void setLastExtendedHoursTradePrice(String last_extended_hours_trade_price)
    {
        this.last_extended_hours_trade_price = last_extended_hours_trade_price;
    }

    public String getPreviousClose()
    {
        return previous_close;
    }

    public void setPreviousClose(String previous_close)
    {
        this.previous_close = previous_close;
    }

    public String getAdjustedPreviousClose()
    {
        return adjusted_previous_close;
    }

    public void setAdjustedPreviousClose(String adjusted_previous_close)
    {
        this.adjusted_previous_close = adjusted_previous_close;
    }

    @Override
    public String getSymbol()
    {
        return symbol;
    }

    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    public boolean getTradingHalted()
    {
        return trading_halted;
    }

    public void setTradingHalted(boolean trading_halted)
    {
        this.trading_halted = trading_halted;
    }

    public boolean getHasTraded()
    {
        return has_traded;
    }

    public void setHasTraded(boolean has_traded)
    {
        this.has_traded = has_traded;
    }

    public String getLastTradePriceSource()
    {
        return last_trade_price_source;
    }

    public void setLastTradePriceSource(String last_trade_price_source)
    {
        this.last_trade_price_source = last_trade_price_source;
    }

    public String getUpdatedAt()
    {
        return updated_at;
    }

    public void setUpdatedAt(String updated_at)
    {
        this.updated_at = updated_at;
    }

    public String getInstrument()
    {
        return instrument;
    }

    public void setInstrument(String instrument)
    {
        this.instrument = instrument;
    }

    /********************************************************************************************************************
     * OVERRIDE
     ********************************************************************************************************************/

    @Override public String getName()
    {
        // This record has no company name, so the name is always empty.
        return "";
    }

    @Override public String getLastTradeTime()
    {
        // Returns the raw updated_at text without parsing, the same value as
        // getLastTradeDateTimeLong.
        return updated_at;
    }

    /**
     * Each price is parsed on its own, so a bad previous_close with a valid last price gives the
     * whole last price as the change.
     */
    @Override public String getChange()
    {
        float lastprice = 0.0f;
        float prevclose = 0.0f;

        try
        {
            lastprice = Float.parseFloat(last_trade_price);
        }
        catch (Exception ignored) {}

        try
        {
            prevclose = Float.parseFloat(previous_close);
        }
        catch (Exception ignored) {}

        float change = lastprice - prevclose;
        // Only a strictly positive change gets an explicit plus sign; zero formats as "0.00", and
        // negatives get their minus sign from the format. Example: 101.5 minus 100 gives "+1.50".
        String format = change > 0.0f ? "+%.2f" : "%.2f";

        return String.format(format, change);
    }

    @Override public String getChangePercent()
    {
        float lastprice = 0.0f;
        float prevclose = 0.0f;

        try
        {
            lastprice = Float.parseFloat(last_trade_price);
        }
        catch (Exception ignored) {}

        try
        {
            prevclose = Float.parseFloat(previous_close);
        }
        catch (Exception ignored) {}

        // Percent move from the previous close, e.g. 102 / 100 * 100 - 100 = 2. Without a previous
        // close it is 0.
        float change = prevclose == 0.0f ? 0.0f : (lastprice / prevclose * 100.0f) - 100.0f;
        // Math.round gives an int of hundredths, and dividing by 100 after the float cast rounds
        // to two decimals; the absolute value drops the sign, which getChange carries. Example:
        // 2.345 gives 235, then 2.35.
        return String.format("%.2f", Math.abs((float)Math.round(change * 100) / 100));
    }

    @Override public String getFormatedPriceChange()
    {
        String change = getChange();
        String changepercent = getChangePercent();

        // Joins the signed change and the unsigned percent, e.g. "+1.50 (1.50%)".
        return change + " (" + changepercent + "%)";
    }

    @Override public int getPriceColor(Context context)
    {
        int color;
        // The sign is read from the formatted text, so a change of zero, or a small drop that
        // rounds to "-0.00", is judged by that text and not by the float.
        boolean nagative = getChange().contains("-");

        color = nagative ? R.color.bg_down : R.color.bg_up;
        return ResourcesCompat.getColor(context.getResources(), color, null);
    }

    @Override public int getPricePreMarketColor(Context context)
    {
        // The pre-market color is fixed and does not depend on any price.
        return context.getResources().getColor(R.color.txt_secondary);
    }

    @Override public String getLastTradeDateTimeLong()
    {
        return updated_at;
    }

    /**
     * This record has no after-hours or pre-market data, so these overrides return empty strings.
     */
    @Override public String getAfterHourChange()
    {
        return "";
    }

    @Override public String getAfterHourLastTradePrice()
    {
        return "";
    }

    @Override public String getAfterHourTime()
    {
        return "";
    }

    @Override public String getFormatedPreMarketPriceChange()
    {
        return "";
    }

}
