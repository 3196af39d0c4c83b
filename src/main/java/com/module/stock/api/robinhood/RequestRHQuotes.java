/*
 * Starts an asynchronous quote request for a list of SymbolData and forwards the parsed quotes to
 * a listener. getQuote joins the symbols into one comma-separated string, builds a non-logging
 * OkHttp client and a Retrofit instance with the RxJava call adapter and
 * CleanGsonConverterFactory, and subscribes to RobinhoodQuery.getQuotes. The request runs on a new
 * thread, and the listener is called on the Android main thread.
 */
package com.module.stock.api.robinhood;

import com.module.stock.api.converter.CleanGsonConverterFactory;
import com.module.stock.config.Constants;
import com.module.stock.data.RHQuotesData;
import com.module.stock.data.SymbolData;
import com.module.stock.listener.IRHQuotesListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestRHQuotes {
    /**
     * Held by reference from the constructor; the symbol string is built from its contents at the
     * moment getQuote runs.
     */
    public ArrayList<SymbolData> m_symbol_datas;

    public RequestRHQuotes(ArrayList<SymbolData> symbol_datas) {
        m_symbol_datas = symbol_datas;
    }

    public void getQuote(final IRHQuotesListener listener) {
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

            // buildSymbols runs synchronously here, so a null list throws inside the try and is
            // only printed, without calling the listener.
            query.getQuotes(buildSymbols())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArrayList<RHQuotesData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Common.LOGE("[getStockQuotes] onError = " + e);
                            if (listener != null) {
                                if (e != null) {
                                    // The listener receives the message text only.
                                    listener.onError(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onNext(ArrayList<RHQuotesData> data) {
                            if (listener != null) {
                                // The list is passed through as parsed by the converter.
                                listener.onNext(data);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // comma-separated list of the symbols
    private String buildSymbols() {
        // Example: symbols ABC and XYZ give count=2; a comma is added after index 0 but not after
        // index 1, producing "ABC,XYZ". An empty list gives "".
        StringBuilder buf = new StringBuilder();
        int count = m_symbol_datas.size();

        for (int i = 0; i < count; ++i) {
            buf.append(m_symbol_datas.get(i).getSymbol());
            if (i != (count - 1)) {
                buf.append(",");
            }
        }

        Common.LOGD("[buildSymbols] " + buf.toString());
        return buf.toString();
    }

}
