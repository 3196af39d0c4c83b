/*
 * Starts an asynchronous request for market hours for one market code and date and forwards a
 * single result object to a listener. getMarketHours builds a non-logging OkHttp client and a
 * Retrofit instance with the RxJava call adapter and CleanGsonConverterFactory, then subscribes to
 * RobinhoodQuery.getMarketHours. The request runs on a new thread with callbacks on the Android
 * main thread. Setup errors are printed, and request errors reach the listener as a message.
 */
package com.module.stock.api.robinhood;

import com.module.stock.api.converter.CleanGsonConverterFactory;
import com.module.stock.config.Constants;
import com.module.stock.data.RHMarketHoursData;
import com.module.stock.listener.IRHMarketHoursListener;
import com.module.stock.utils.Common;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestRHMarketHours {
    /**
     * Both values are sent to the query as given, in the order m_mic then m_date, with no
     * formatting here.
     */
    public String m_mic;
    public String m_date;

    public RequestRHMarketHours(String mic, String date) {
        m_mic = mic;
        m_date = date;
    }

    public void getMarketHours(final IRHMarketHoursListener listener) {
        try {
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

            // Unlike the other requests, this one yields one RHMarketHoursData object rather than
            // a list.
            query.getMarketHours(m_mic, m_date)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RHMarketHoursData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Common.LOGE("[getMarketHours] onError = " + e);
                            if (listener != null) {
                                // Only the error message is passed on, and nothing is sent when
                                // the Throwable is null.
                                if (e != null) {
                                    listener.onError(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onNext(RHMarketHoursData data) {
                            if (listener != null) {
                                // Delivered on the main thread because of observeOn above.
                                listener.onNext(data);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
