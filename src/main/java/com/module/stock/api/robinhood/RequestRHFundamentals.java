/*
 * Starts an asynchronous fetch of fundamentals for the stored symbol string and forwards the
 * outcome to a listener. getFundamentals builds a non-logging OkHttp client and a Retrofit
 * instance that uses the RxJava call adapter and CleanGsonConverterFactory for bodies, then
 * subscribes to RobinhoodQuery.getFundamentals. The request runs on a new thread and callbacks
 * arrive on the Android main thread. The method returns before any result exists.
 */
package com.module.stock.api.robinhood;

import com.module.stock.api.converter.CleanGsonConverterFactory;
import com.module.stock.config.Constants;
import com.module.stock.data.RHFundamentalsData;
import com.module.stock.listener.IRHFundamentalsListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestRHFundamentals {
    /**
     * Passed unchanged to the query on every call to getFundamentals.
     */
    public String m_symbols;

    public RequestRHFundamentals(String symbols) {
        m_symbols = symbols;
    }

    public void getFundamentals(final IRHFundamentalsListener listener) {

        try {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .build();

            // The converter factory supplies body parsing, and the RxJava adapter lets the
            // interface methods return Observables.
            Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.url("https://api.robinhood.com/"))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(CleanGsonConverterFactory.create())
                        .client(client)
                        .build();

            RobinhoodQuery query = retrofit.create(RobinhoodQuery.class);

            // subscribeOn starts a fresh thread for each call, and observeOn moves onNext and
            // onError back to the main thread so the listener can touch the UI.
            query.getFundamentals(m_symbols)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArrayList<RHFundamentalsData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Common.LOGE("[getFundamentals] onError = " + e);
                            if (listener != null) {
                                // Only the exception message is forwarded; the listener never sees
                                // the Throwable itself.
                                if (e != null) {
                                    listener.onError(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onNext(ArrayList<RHFundamentalsData> data) {
                            if (listener != null) {
                                // The listener receives the parsed list as one batch.
                                listener.onNext(data);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
