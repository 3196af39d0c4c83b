/*
 * Starts an asynchronous instrument lookup for a keyword and forwards the resulting list to a
 * listener. getInstrument builds a non-logging OkHttp client and a Retrofit instance with the
 * RxJava call adapter and CleanGsonConverterFactory, then subscribes to
 * RobinhoodQuery.getInstrument. Work runs on a new thread and callbacks run on the Android main
 * thread. Setup failures are caught and printed; request failures reach the listener through
 * onError.
 */
package com.module.stock.api.robinhood;

import com.module.stock.api.converter.CleanGsonConverterFactory;
import com.module.stock.config.Constants;
import com.module.stock.data.RHInstrumentData;
import com.module.stock.listener.IRHInstrumentListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestRHInstrument {
    /**
     * Passed unchanged to the query each time getInstrument is called.
     */
    public String m_keyword;

    public RequestRHInstrument(String keyword) {
        m_keyword = keyword;
    }

    public void getInstrument(final IRHInstrumentListener listener) {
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

            // A new thread per call carries the request, and observeOn routes the results to the
            // main thread.
            query.getInstrument(m_keyword)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArrayList<RHInstrumentData>>() {
                        @Override
                        public void onCompleted() {
                            // Completion is only logged, at error level, and the listener is not
                            // told.
                            Common.LOGE("[getInstrument] onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Common.LOGE("[getInstrument] onError = " + e);
                            if (listener != null) {
                                // The message text is all the listener receives about the failure.
                                if (e != null) {
                                    listener.onError(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onNext(ArrayList<RHInstrumentData> data) {
                            if (listener != null) {
                                // Forwards the parsed list as delivered by the converter.
                                listener.onNext(data);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
