/*
 * Fetches one quote's detail fields on an AsyncTask worker thread and hands the result to a
 * listener on the UI thread. doInBackground builds the request URL from the first argument, runs a
 * blocking OkHttp call, and copies the formatted string of each known field into one
 * MoreDetailData. On failure it returns null and leaves the reason in m_error. onPostExecute then
 * calls onError with that text; otherwise it calls onNext with the filled object.
 */
package com.module.stock.api.yahoo;

import android.os.AsyncTask;

import com.module.stock.config.Constants;
import com.module.stock.data.MoreDetailData;
import com.module.stock.listener.IMoreDetailListener;
import com.module.stock.utils.Common;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestYFDetail extends AsyncTask<String, String, MoreDetailData> {
    /**
     * Written on the worker thread when a failure occurs and read in onPostExecute; it stays null
     * if nothing failed.
     */
    public String m_error;
    /**
     * May be null, in which case the result is computed and then discarded.
     */
    public IMoreDetailListener m_listener = null;
    public RequestYFDetail(IMoreDetailListener listener){
        m_listener = listener;
    }

    @Override
    public MoreDetailData doInBackground(final String... symbols) {
        try {
            MoreDetailData resultData = new MoreDetailData();
            HttpLoggingInterceptor interceptor  = new HttpLoggingInterceptor();
            // Logging is attached at level NONE, so no traffic is written by the interceptor.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();
            // The fields list selects which quote fields the server returns; formatted=true asks
            // for each value as an object whose fmt member is a display string.
            String url = Constants.url("https://query1.finance.yahoo.com/v7/finance/quote?") +
                    "lang=en-US&formatted=true&" +
                    "fields=regularMarketPreviousClose,regularMarketOpen,regularMarketDayHigh,regularMarketDayLow,fiftyTwoWeekHigh,fiftyTwoWeekLow,regularMarketVolume,averageDailyVolume3Month,marketCap,trailingPE,trailingAnnualDividendRate&" +
                    "symbols=" +symbols[0];
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            // A non-2xx status becomes an IOException, which the outer catch turns into a null
            // result and an error callback.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            String strBody = response.body().string();
            Common.LOGD("[RESULT] " + strBody);
            JSONObject rootObject = null;
            try {
                // A body that is not a JSON object throws here; the inner catch then nulls the
                // result.
                rootObject = new JSONObject(strBody);
                // If quoteResponse or result is absent, or result is empty, no setter runs and an
                // empty MoreDetailData is still returned, which reaches onNext rather than
                // onError.
                if (rootObject.has("quoteResponse")) {
                    JSONObject rootJSONObject = rootObject.getJSONObject("quoteResponse");
                    if (rootJSONObject != null && rootJSONObject.has("result")) {
                        JSONArray array = rootJSONObject.getJSONArray("result");
                        int size = array.length();
                        // Every result item writes into the same object, so when several items
                        // come back, the fields present in later items overwrite earlier ones.
                        for (int i = 0; i < size; i++) {
                            JSONObject objItem = array.getJSONObject(i);
                            // fiftyTwoWeekLowChangePercent
                            if(objItem.has("fiftyTwoWeekLowChangePercent")){
                                JSONObject jCur = objItem.getJSONObject("fiftyTwoWeekLowChangePercent");
                                if(jCur.has("fmt")){
                                    resultData.setfiftyTwoWeekLowChangePercent(jCur.getString("fmt"));
                                }
                            }
                            // regularMarketOpen
                            if(objItem.has("regularMarketOpen")){
                                JSONObject jCur = objItem.getJSONObject("regularMarketOpen");
                                if(jCur.has("fmt")){
                                    resultData.setregularMarketOpen(jCur.getString("fmt"));
                                }
                            }
                            // regularMarketDayHigh
                            if(objItem.has("regularMarketDayHigh")){
                                JSONObject jCur = objItem.getJSONObject("regularMarketDayHigh");
                                if(jCur.has("fmt")){
                                    resultData.setregularMarketDayHigh(jCur.getString("fmt"));
                                }
                            }
                            // trailingPE
                            if(objItem.has("trailingPE")){
                                JSONObject jCur = objItem.getJSONObject("trailingPE");
                                if(jCur.has("fmt")){
                                    resultData.settrailingPE(jCur.getString("fmt"));
                                }
                            }
                            // regularMarketPreviousClose
                            if(objItem.has("regularMarketPreviousClose")){
                                JSONObject jCur = objItem.getJSONObject("regularMarketPreviousClose");
                                if(jCur.has("fmt")){
                                    resultData.setregularMarketPreviousClose(jCur.getString("fmt"));
                                }
                            }
                            // fiftyTwoWeekHigh
                            if(objItem.has("fiftyTwoWeekHigh")){
                                JSONObject jCur = objItem.getJSONObject("fiftyTwoWeekHigh");
                                if(jCur.has("fmt")){
                                    resultData.setfiftyTwoWeekHigh(jCur.getString("fmt"));
                                }
                            }
                            // marketCap
                            if(objItem.has("marketCap")){
                                JSONObject jCur = objItem.getJSONObject("marketCap");
                                if(jCur.has("fmt")){
                                    resultData.setmarketCap(jCur.getString("fmt"));
                                }
                            }
                            // averageDailyVolume3Month
                            if(objItem.has("averageDailyVolume3Month")){
                                JSONObject jCur = objItem.getJSONObject("averageDailyVolume3Month");
                                if(jCur.has("fmt")){
                                    resultData.setaverageDailyVolume3Month(jCur.getString("fmt"));
                                }
                            }
                            // trailingAnnualDividendRate
                            if(objItem.has("trailingAnnualDividendRate")){
                                JSONObject jCur = objItem.getJSONObject("trailingAnnualDividendRate");
                                if(jCur.has("fmt")){
                                    resultData.settrailingAnnualDividendRate(jCur.getString("fmt"));
                                }
                            }
                            // fiftyTwoWeekLow
                            if(objItem.has("fiftyTwoWeekLow")){
                                JSONObject jCur = objItem.getJSONObject("fiftyTwoWeekLow");
                                if(jCur.has("fmt")){
                                    resultData.setfiftyTwoWeekLow(jCur.getString("fmt"));
                                }
                            }
                            // regularMarketPrice
                            if(objItem.has("regularMarketPrice")){
                                JSONObject jCur = objItem.getJSONObject("regularMarketPrice");
                                if(jCur.has("fmt")){
                                    resultData.setregularMarketPrice(jCur.getString("fmt"));
                                }
                            }
                            // regularMarketVolume
                            if(objItem.has("regularMarketVolume")){
                                JSONObject jCur = objItem.getJSONObject("regularMarketVolume");
                                if(jCur.has("fmt")){
                                    resultData.setregularMarketVolume(jCur.getString("fmt"));
                                }
                            }
                            // epsTrailingTwelveMonths
                            if(objItem.has("epsTrailingTwelveMonths")){
                                JSONObject jCur = objItem.getJSONObject("epsTrailingTwelveMonths");
                                if(jCur.has("fmt")){
                                    resultData.setepsTrailingTwelveMonths(jCur.getString("fmt"));
                                }
                            }
                            // regularMarketDayLow
                            if(objItem.has("regularMarketDayLow")){
                                JSONObject jCur = objItem.getJSONObject("regularMarketDayLow");
                                if(jCur.has("fmt")){
                                    resultData.setregularMarketDayLow(jCur.getString("fmt"));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Any JSON structure error discards values that were already set, so the listener
                // sees onError rather than a partly filled object.
                m_error = e.getMessage();
                resultData = null;
            }
            return resultData;
        } catch (Exception e) {
            // Catches network and HTTP failures, plus any runtime exception from parsing; the log
            // tag text is kept as it stands.
            m_error = e.getMessage();
            Common.LOGE("[getSearch] Exception = " + e);
            return null;
        }
    }
    @Override
    public void onPostExecute(MoreDetailData result) {
        if (m_listener != null) {
            if(result == null){
                m_listener.onError(m_error);
            }else{
                m_listener.onNext(result);
            }
        }
    }
}
