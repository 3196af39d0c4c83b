/*
 * Holds one historical price bar, with its date, open, high, low, close and volume all kept as
 * unparsed strings, and has plain accessors for each.
 */
package com.module.stock.data;

/**
 * Historical price data
 */
public class YFHistoricalsData
{
    public String m_date;
    public String m_close;
    public String m_high;
    public String m_low;
    public String m_open;
    public String m_volume;

    /**
     * The arguments run date, close, high, low, open, volume. This is not open-high-low-close
     * order, so callers must pass close second.
     */
    public YFHistoricalsData(String date, String close, String high, String low, String open, String volume)
    {
        this.m_date = date;
        this.m_close = close;
        this.m_high = high;
        this.m_low = low;
        this.m_open = open;
        this.m_volume = volume;
    }

    public String getDate()
    {
        return m_date;
    }

    public void setDate(String date)
    {
        m_date = date;
    }

    public String getOpen()
    {
        return m_open;
    }

    public void setOpen(String open)
    {
        m_open = open;
    }

    public String getHigh()
    {
        return m_high;
    }

    public void setHigh(String high)
    {
        m_high = high;
    }

    public String getLow()
    {
        return m_low;
    }

    public void setLow(String low)
    {
        m_low = low;
    }

    public String getClose()
    {
        return m_close;
    }

    public void setClose(String close)
    {
        m_close = close;
    }

    public String getVolume()
    {
        return m_volume;
    }

    public void setVolume(String volume)
    {
        m_volume = volume;
    }

}
