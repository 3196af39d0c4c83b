/*
 * Builds a Retrofit client with an RxJava call adapter on each getRSS call and maps the raw feed
 * body to a list of RSSData. Any parse failure is rethrown unchecked, so it reaches onError
 * instead of onNext. Only the error message and the list ever reach the IRSSListener, and both are
 * dropped when the listener is null.
 */
package com.module.stock.api.yahoo;

import com.module.stock.api.xml.RSSHandler;
import com.module.stock.config.Constants;
import com.module.stock.data.RSSData;
import com.module.stock.listener.IRSSListener;
import com.module.stock.utils.Common;

import org.xml.sax.InputSource;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches the news feed of m_symbol, parses its items with RSSHandler on the request thread and
 * delivers them to the listener on the main thread.
 */
public class RequestYFRSS {
    public String m_symbol;

    public RequestYFRSS(String symbol) {
        m_symbol = symbol;
    }

    /**
     * Returns at once because the call runs on a new thread. Request and parse failures arrive in
     * onError.
     */
    public void getRSS(final IRSSListener listener) throws IOException {
        // At level NONE the interceptor sits in the chain but logs nothing.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .build();

        // No converter factory is added, so the service must return a raw ResponseBody, which map
        // parses itself.
        Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.url("https://feeds.finance.yahoo.com/rss/2.0/"))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build();

        YahooFinanceQuery query = retrofit.create(YahooFinanceQuery.class);

        query.getRSS(m_symbol)
                .map(new Func1<ResponseBody, ArrayList<RSSData>>() {
                    @Override
                    public ArrayList<RSSData> call(ResponseBody body) {
                        try {
                            // RSSHandler matches local names, so the parser must be namespace-aware.
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            factory.setNamespaceAware(true);
                            RSSHandler handler = new RSSHandler();
                            factory.newSAXParser().parse(new InputSource(body.charStream()), handler);
                            return handler.getParsedData();
                        } catch (Exception e) {
                            // Func1 cannot throw checked exceptions, so the failure is wrapped,
                            // and Rx routes it to onError.
                            throw new RuntimeException(e);
                        } finally {
                            // The body is closed whether parsing succeeded or failed, which
                            // releases the response.
                            body.close();
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<RSSData>>() {
                    // Nothing to do here, since the whole list arrives in one onNext.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Common.LOGE("[getRSS] onError = " + e);
                        // Only the message is passed on, and it may be null.
                        if (listener != null && e != null) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ArrayList<RSSData> data) {
                        if (listener != null) {
                            listener.onNext(data);
                        }
                    }
                });
    }
}
