/*
 * Retrofit endpoints that return raw, unconverted response bodies: a symbol's chart data as CSV
 * for a path range, and a headline feed for the symbol.
 */
package com.module.stock.api.yahoo;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface YahooFinanceQuery
{
    @GET("{symbol}/chartdata;type=quote;range={range}/csv")
    public Observable<ResponseBody> getHistoricals(@Path("symbol") String symbol, @Path("range") String range);

    @GET("headline?region=US&lang=en-US")
    public Observable<ResponseBody> getRSS(@Query("s") String symbol);
}
