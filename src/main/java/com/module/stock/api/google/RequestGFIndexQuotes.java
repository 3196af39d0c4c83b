/*
 * Background task that fetches price updates for one identifier string and reports them to a
 * listener. doInBackground runs off the UI thread and makes a blocking request. It drops any text
 * before the first JSON object and walks
 * PriceUpdate.entities[i].financial_entity.common_entity_data, parsing each with Gson into
 * GFIndexQuotesData. onPostExecute then runs on the UI thread and hands a non-empty list to
 * onNext, or calls onError with m_error in every other case.
 */
package com.module.stock.api.google;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.module.stock.config.Constants;
import com.module.stock.data.GFIndexQuotesData;
import com.module.stock.listener.IGFIndexQuotesListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGFIndexQuotes extends AsyncTask<String, String, ArrayList<GFIndexQuotesData>> {
    /**
     * May be null, in which case results are fetched and then dropped.
     */
    public IGFIndexQuotesListener m_listener = null;
    /**
     * Filled only from an exception message; it stays null when the request succeeds but yields no
     * entries, so onError can receive null.
     */
    public String m_error;

    public RequestGFIndexQuotes(IGFIndexQuotesListener listener) {
        m_listener = listener;
    }

    @Override
    public ArrayList<GFIndexQuotesData> doInBackground(String... symbols) {
        try {
            ArrayList<GFIndexQuotesData> datas = new ArrayList<>();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Level.NONE makes the interceptor log nothing.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(loggingInterceptor)
                        .build();

            String url = Constants.url("https://www.google.com/async/finance_wholepage_price_updates?dcr=0&yv=2&dfsl=1&async=mids:");
            Request request = new Request.Builder()
                        .url(url + symbols[0])
                        .build();
            // A synchronous execute is acceptable here because doInBackground is not on the UI
            // thread.
            Response response = client.newCall(request).execute();
            String result = response.body().string();

            Common.LOGD("[RESULT] " + result);

            JSONObject jsonObject = null;
            int iPosition;

            try {
                // Example: for the text xyz{"a":1}, indexOf returns 3, and the substring {"a":1}
                // is parsed. If the object starts at index 0, or no "{\"" is found (-1),
                // jsonObject stays null and an empty list is returned.
                iPosition = result.indexOf("{\"");
                if (iPosition > 0) {
                    result = result.substring(iPosition);
                    jsonObject = new JSONObject(result);
                }
            } catch (JSONException e) {
                // unparsable response: return the empty list
            }

            if (jsonObject != null) {
                if (jsonObject.has("PriceUpdate")) {
                    JSONObject jsonPriceUpdate = jsonObject.getJSONObject("PriceUpdate");

                    if (jsonPriceUpdate != null) {
                        if (jsonPriceUpdate.has("entities")) {
                            JSONArray jsonArray = jsonPriceUpdate.getJSONArray("entities");

                            if (jsonArray != null) {
                                int iCnt = jsonArray.length();
                                JSONObject jsonEntity;
                                JSONObject jsonFinancialEntity;
                                String json;

                                // Each entity is handled on its own; entries missing
                                // financial_entity or common_entity_data are skipped without
                                // error.
                                for (int i = 0; i < iCnt; ++i) {
                                    jsonEntity = jsonArray.getJSONObject(i);
                                    if (jsonEntity.has("financial_entity")) {
                                        jsonFinancialEntity = jsonEntity.getJSONObject("financial_entity");
                                        if (jsonFinancialEntity.has("common_entity_data")) {
                                            // The value's text is parsed by Gson, not by org.json.
                                            json = jsonFinancialEntity.getString("common_entity_data");
                                            try {
                                                Gson gson = new Gson();
                                                GFIndexQuotesData data = gson.fromJson(json, GFIndexQuotesData.class);
                                                datas.add(data);
                                            } catch (JsonSyntaxException e) {
                                                Common.LOGE("[RequestGFIndexQuotes] JsonSyntaxException = " + e);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return datas;
        } catch (Exception e) {
            m_error = e.getMessage();
            Common.LOGE("[RequestGFIndexQuotes] Exception = " + e);
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<GFIndexQuotesData> resp) {
        // Runs on the UI thread after doInBackground, so the listener may touch views.
        if (m_listener != null) {
            if (resp != null && resp.size() > 0) {
                m_listener.onNext(resp);
            } else {
                m_listener.onError(m_error);
            }
        }
    }

}
