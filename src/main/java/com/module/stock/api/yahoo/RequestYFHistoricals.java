/*
 * Downloads chart history for one symbol on an AsyncTask worker thread and reports it to a
 * listener on the UI thread. doInBackground takes symbol, range and interval, in that order. It
 * calls the chart endpoint and reads the first result's timestamp array together with the parallel
 * open, close, low, high and volume arrays. Any index where one of these values is null is
 * skipped. onPostExecute treats a null or empty list as an error and passes m_error, which may be
 * null, to onError. Any other list goes to onNext.
 */
package com.module.stock.api.yahoo;

import android.os.AsyncTask;

import com.module.stock.config.Constants;
import com.module.stock.data.YFHistoricalsData;
import com.module.stock.listener.IYFHistoricalsListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestYFHistoricals extends AsyncTask<String, String, ArrayList<YFHistoricalsData>> {
    public String m_error;
    public IYFHistoricalsListener m_listener;
    public RequestYFHistoricals(IYFHistoricalsListener listener){
        m_listener = listener;
    }

    @Override
    public ArrayList<YFHistoricalsData> doInBackground(final String... symbols) {
        // Created before the try so that points added before a JSON error are still returned.
        ArrayList<YFHistoricalsData> _list = new ArrayList<>();
        try {

            HttpLoggingInterceptor interceptor  = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();
            // The three arguments must arrive in this order: symbol, then range, then interval;
            // fewer than three throws and is caught below as a null result.
            String strSymbol = symbols[0];
            String strRangeString = symbols[1];
            String strIntervalString = symbols[2];
            String url = Constants.url("https://partner-query.finance.yahoo.com/v8/finance/chart/") + strSymbol + "?" +
                    "range=" + strRangeString +
                    "&includePrePost=false" +
                    "&interval=" + strIntervalString +
                    "&corsDomain=finance.yahoo.com";
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            // The body is parsed whatever the status code; a body without chart.result leads to an
            // empty list and so to onError.
            String strBody = response.body().string();
            Common.LOGD("[RESULT] " + strBody);
            JSONObject rootObject = null;
            try {
                rootObject = new JSONObject(strBody);
                if (rootObject.has("chart")) {
                    JSONObject rootJSONObject = rootObject.getJSONObject("chart");
                    if (rootJSONObject != null && rootJSONObject.has("result")) {
                        JSONArray array = rootJSONObject.getJSONArray("result");

                        if (array != null && array.length() > 0) {
                            // Only the first chart result and, below, the first quote block are
                            // read.
                            JSONObject objResult = array.getJSONObject(0);
                            JSONArray arrTimeStamp = null;
                            if (objResult.has("timestamp"))
                                arrTimeStamp = objResult.getJSONArray("timestamp");

                            JSONArray arrOpen=null, arrClose=null, arrLow=null, arrHigh=null, arrVolume=null;
                            if (objResult.has("indicators")) {
                                JSONObject j_indicators = objResult.getJSONObject("indicators");
                                if (j_indicators.has("quote")) {
                                    JSONArray j_quote = j_indicators.getJSONArray("quote");
                                    if (j_quote != null && j_quote.length() > 0) {
                                        JSONObject objQuote = j_quote.getJSONObject(0);
                                        if (objQuote.has("open"))
                                            arrOpen = objQuote.getJSONArray("open");
                                        if (objQuote.has("close"))
                                            arrClose = objQuote.getJSONArray("close");
                                        if (objQuote.has("low"))
                                            arrLow = objQuote.getJSONArray("low");
                                        if (objQuote.has("high"))
                                            arrHigh = objQuote.getJSONArray("high");
                                        if (objQuote.has("volume"))
                                            arrVolume = objQuote.getJSONArray("volume");
                                    }
                                }
                            }

                            // All five value arrays are read at the same index as the timestamp,
                            // so point i combines timestamp[i] with open[i], close[i] and the
                            // rest.
                            int size = arrTimeStamp.length();
                            for (int i = 0; i < size; i++) {
                                long timeStamp  = arrTimeStamp.getLong(i);
                                // Timestamps arrive in seconds and are scaled to milliseconds
                                // before conversion; for example, 1700000000 becomes
                                // 1700000000000.
                                String time = Common.convertTimeToDate(timeStamp * 1000);
                                // getString on a JSON null yields the text "null", which is why
                                // the check below compares against that word as well as Java null.
                                String close = arrClose.getString(i);
                                String high = arrHigh.getString(i);
                                String low = arrLow.getString(i);
                                String open = arrOpen.getString(i);
                                String volume = arrVolume.getString(i);

                                // skip points where any value is missing
                                if(time != null && !time.equalsIgnoreCase("null")
                                        && close != null && !close.equalsIgnoreCase("null")
                                        && high != null && !high.equalsIgnoreCase("null")
                                        && low != null && !low.equalsIgnoreCase("null")
                                        && open != null && !open.equalsIgnoreCase("null")
                                        && volume != null && !volume.equalsIgnoreCase("null")){
                                    YFHistoricalsData data = new YFHistoricalsData(time, close, high, low, open, volume);
                                    _list.add(data);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Parsing stops at the first structural error, but the points gathered so far are
                // still returned; if there are none, onPostExecute reports this message.
                m_error = e.getMessage();
            }
        } catch (Exception e) {
            m_error = e.getMessage();
            Common.LOGE("[getSearch] Exception = " + e);
            // A network failure or a bad argument gives null, which onPostExecute treats the same
            // as an empty list.
            return null;
        }
        return _list;
    }
    @Override
    public void onPostExecute(ArrayList<YFHistoricalsData> result) {
        if (m_listener != null) {
            // An empty list counts as failure even when no exception occurred, in which case
            // onError receives null.
            if(result == null || result.size() == 0){
                m_listener.onError(m_error);
            }else{
                m_listener.onNext(result);
            }
        }
    }
}
