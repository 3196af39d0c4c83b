/*
 * Background task that sends a search term to a completion endpoint and pulls flat JSON objects
 * out of the raw reply text. doInBackground repeatedly cuts the substring from the first {" to the
 * next "}, parses it with Gson into GFSearchData, and continues after it until no further object
 * is found. onPostExecute on the UI thread passes the list to onNext, even when it is empty, and
 * calls onError only when the task failed and returned null.
 */
package com.module.stock.api.google;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.module.stock.config.Constants;
import com.module.stock.data.GFSearchData;
import com.module.stock.listener.IGFSearchListener;
import com.module.stock.utils.Common;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class RequestGFSearch extends AsyncTask<String, String, ArrayList<GFSearchData>> {
    /**
     * Optional; when null, results are computed and ignored.
     */
    public IGFSearchListener m_listener = null;
    public String m_error;

    public RequestGFSearch(IGFSearchListener listener) {
        m_listener = listener;
    }

    @Override
    public ArrayList<GFSearchData> doInBackground(String... symbols) {

        try {
            ArrayList<GFSearchData> datas = new ArrayList<>();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Logging is switched off by the NONE level.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .build();

            String url = Constants.url("https://www.google.com/complete/search?client=finance-immersive&hl=en&gs_rn=64&gs_ri=finance-immersive&pq=finance&cp=8&gs_id=4&xhr=t&q=");
            Request request = new Request.Builder()
                        .url(url + URLEncoder.encode(symbols[0], "UTF-8"))
                        .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();

            Common.LOGD("[RESULT] " + result);

            // extract each {"..."} object from the response in turn
            int iPosition1;
            int iPosition2;
            // Trace: for x{"a":"b"},{"c":"d"}, iPosition1=1 and iPosition2=8, so {"a":"b"} is
            // parsed and the text becomes ,{"c":"d"}, which the next pass handles the same way.
            // This only fits objects with no nested braces whose last value is a string; an object
            // at index 0 stops the scan.
            while (result != null && result.length() > 0) {
                iPosition1 = result.indexOf("{\"");
                if (iPosition1 > 0) {
                    iPosition2 = result.indexOf("\"}");
                    if (iPosition2 > 0) {
                        String json = result.substring(iPosition1, iPosition2 + 2);
                        try {
                            Gson gson = new Gson();
                            GFSearchData data = gson.fromJson(json, GFSearchData.class);
                            datas.add(data);
                        } catch (JsonSyntaxException e) {
                            // An unparsable fragment is logged and skipped, and the scan still
                            // advances past it.
                            Common.LOGE("[RequestGFIndexQuotes] JsonSyntaxException = " + e);
                        }
                        result = result.substring(iPosition2 + 2);
                    } else {
                        return datas;
                    }
                } else {
                    return datas;
                }
            }

            return datas;
        } catch (Exception e) {
            // On failure the error value is the search term itself, not the exception message.
            m_error = symbols[0];
            Common.LOGE("[getSearch] Exception = " + e);
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<GFSearchData> resp) {
        if (m_listener != null) {
            // Unlike the quote tasks, an empty list still counts as success; only null from an
            // exception triggers onError.
            if (resp == null) {
                m_listener.onError(m_error);
            } else {
                m_listener.onNext(resp);
            }
        }
    }
}
