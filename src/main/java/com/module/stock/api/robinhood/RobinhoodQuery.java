/*
 * Declares Retrofit GET endpoints that resolve against the base URL of the Retrofit instance built
 * from this interface. Each method returns an RxJava Observable that runs the request once
 * subscribed and emits the body converted to the listed data classes. Path values fill the braces
 * in the template, and Query values are appended as URL parameters.
 */
package com.module.stock.api.robinhood;

import com.module.stock.data.RHFundamentalsData;
import com.module.stock.data.RHHistoricalsData;
import com.module.stock.data.RHInstrumentData;
import com.module.stock.data.RHMarketHoursData;
import com.module.stock.data.RHQuotesData;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RobinhoodQuery
{
    @GET("quotes/?")
    public Observable<ArrayList<RHQuotesData>> getQuotes(@Query("symbols") String symbols);

    /**
     * The fixed bounds=regular stays in the template, and interval and span are added as further
     * query parameters.
     */
    @GET("quotes/historicals/{symbol}/?bounds=regular")
    public Observable<ArrayList<RHHistoricalsData>> getHistoricals(@Path("symbol") String symbol, @Query("interval") String interval, @Query("span") String span);

    @GET("fundamentals/?")
    public Observable<ArrayList<RHFundamentalsData>> getFundamentals(@Query("symbols") String symbol);

    @GET("fundamentals/{symbol}/")
    public Observable<RHFundamentalsData> getFundamental(@Path("symbol") String symbol);

    @GET("instruments/?")
    public Observable<ArrayList<RHInstrumentData>> getInstrument(@Query("query") String query);

    /**
     * Both arguments become path segments, so they must be passed already in the form the server
     * expects.
     */
    @GET("markets/{mic}/hours/{date}/")
    public Observable<RHMarketHoursData>  getMarketHours(@Path("mic") String mic, @Path("date") String date);
}
