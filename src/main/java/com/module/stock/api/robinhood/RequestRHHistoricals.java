/*
 * Starts an asynchronous fetch of historical price data for one symbol, interval and span and
 * forwards it to a listener. getHistoricals builds a non-logging OkHttp client and a Retrofit
 * instance with the RxJava call adapter and CleanGsonConverterFactory. It then subscribes to
 * RobinhoodQuery.getHistoricals, with the network work on a new thread and callbacks on the
 * Android main thread. The call returns immediately, and results reach the listener later.
 */
package com.module.stock.api.robinhood;

import com.module.stock.api.converter.CleanGsonConverterFactory;
import com.module.stock.config.Constants;
import com.module.stock.data.RHHistoricalsData;
import com.module.stock.listener.IRHHistoricalsListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestRHHistoricals {

    /**
     * The three request values are passed to the query in this order: symbol, interval, span.
     */
    public String m_symbol;
    public String m_interval;
    public String m_span;

    /**
     * Starts empty and is not written anywhere in this class; results go straight to the listener.
     */
    public ArrayList<RHHistoricalsData> m_rh_historicals_datas;

    public RequestRHHistoricals(String symbol, String interval, String span) {
        m_symbol = symbol;
        m_interval = interval;
        m_span = span;
        m_rh_historicals_datas = new ArrayList<>();
    }

    /**
     * There is no try/catch here, so an exception while building the client or Retrofit propagates
     * to the caller.
     */
    public void getHistoricals(final IRHHistoricalsListener listener) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .build();

        Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.url("https://api.robinhood.com/"))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(CleanGsonConverterFactory.create())
                    .client(client)
                    .build();

        RobinhoodQuery query = retrofit.create(RobinhoodQuery.class);

        // Each call starts a new thread for the request and delivers callbacks on the main thread.
        query.getHistoricals(m_symbol, m_interval, m_span)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<RHHistoricalsData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Common.LOGE("[getHistoricals] onError = " + e);
                        if (listener != null) {
                            // The listener gets only the message text, and only when a Throwable
                            // was supplied.
                            if (e != null) {
                                listener.onError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNext(ArrayList<RHHistoricalsData> data) {
                        if (listener != null) {
                            // The whole parsed list is passed through without copying into
                            // m_rh_historicals_datas.
                            listener.onNext(data);
                        }
                    }
                });
    }

}
