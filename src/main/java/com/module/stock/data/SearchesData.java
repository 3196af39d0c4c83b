package com.module.stock.data;

import java.io.Serializable;

/**
 * Serializable data model for holding search results
 */
public abstract class SearchesData implements Serializable {

    /**
     * Each search result subclass supplies these four values.
     */
    public abstract String getSymbol();
    public abstract String getName();
    public abstract String getExchange();
    public abstract String getMid();

}
