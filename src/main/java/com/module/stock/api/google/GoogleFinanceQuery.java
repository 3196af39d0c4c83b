/*
 * Retrofit interface describing four GET endpoints, resolved against whatever base URL the
 * building Retrofit instance supplies. Three of them deserialize to lists of GFQuotesData, and the
 * RSS call returns the raw body for the caller to parse.
 */
package com.module.stock.api.google;

import com.module.stock.data.GFQuotesData;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GoogleFinanceQuery {
    @GET("info?infotype=infoquoteall")
    Observable<ArrayList<GFQuotesData>> getQuotes(
                @Query("q") String q);

    @GET("info?client=ig")
    Observable<ArrayList<GFQuotesData>> getQuotesIG(
                @Query("q") String q);

    @GET("company_news?output=rss")
    Observable<ResponseBody> getRSS(
                @Query("q") String q);

    /**
     * The symbols value is substituted into the path segment, and Retrofit URL-encodes it by
     * default.
     */
    @GET("q/{symbols}")
    Observable<ArrayList<GFQuotesData>> getQuoteList(
                @Path("symbols") String symbols);
}
