package com.module.stock.data;

/**
 * Data model for one Robinhood instrument of a search. Gson fills the fields by their JSON names.
 */
public class RHInstrumentData extends SearchesData
{
    public String id;
    public String symbol;
    public String name;
    public String simple_name;
    /**
     * The market's address, ending in its MIC, e.g. ".../markets/XNAS/".
     */
    public String market;
    public String country;

    public RHInstrumentData()
    {
        super();
    }

    @Override
    public String toString()
    {
        return "[RHInstrumentData] SYMBOL = " + symbol + ", NAME = " + name + ", MARKET = " + market;
    }

    @Override public String getSymbol()
    {
        return symbol;
    }

    /**
     * The short name when there is one, else the full name.
     */
    @Override public String getName()
    {
        return simple_name != null && simple_name.length() > 0 ? simple_name : name;
    }

    /**
     * The MIC at the end of the market address, "" without one.
     */
    @Override public String getExchange()
    {
        if (market == null) return "";
        String[] parts = market.split("/");
        return parts.length > 0 ? parts[parts.length - 1] : "";
    }

    @Override public String getMid()
    {
        return id;
    }
}
