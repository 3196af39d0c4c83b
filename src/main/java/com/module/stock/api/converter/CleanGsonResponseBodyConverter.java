/*
 * Turns an HTTP response body into a typed object by reading it as text, rewriting that text
 * according to Constants.PRIORITY_SERVICE, and then handing it to the Gson TypeAdapter given at
 * construction. With QUOTES_SERVICE_GOOGLE it strips "// " markers. With QUOTES_SERVICE_ROBINHOOD
 * it unwraps the "results" envelope and removes null entries so the adapter sees a plain array.
 * With any other setting the text is parsed unchanged.
 */
package com.module.stock.api.converter;

import com.google.gson.TypeAdapter;
import com.module.stock.config.Constants;
import com.module.stock.utils.Common;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CleanGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Adapter for the target type T; every call to convert delegates the final parse to it.
     */
    public final TypeAdapter<T> adapter;

    public CleanGsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // string() consumes the whole body stream, so it can be read only once; the finally
            // block closes the body whether parsing succeeds or throws.
            String response = value.string();

            if (Constants.PRIORITY_SERVICE == Constants.QUOTES_SERVICE_GOOGLE) {
                response = response.replace("// ", "");
            } else
            if (Constants.PRIORITY_SERVICE == Constants.QUOTES_SERVICE_ROBINHOOD) {
                // Trace: {"results":[{"a":1},null]} is cut at "[{" to [{"a":1},null]}, then
                // "},null" becomes "}" giving [{"a":1}]}, and "}]}" becomes "}]" giving [{"a":1}].
                int iPosition = response.indexOf("[{");
                if (iPosition >= 0) {
                    // only use the "[{...}]" part of the response
                    response = response.substring(iPosition);
                } else {
                    // Without an array, only the envelope key prefix is dropped, leaving the inner
                    // object text.
                    response = response.replace("{\"results\":", "");
                }
                // This must run before the "null," removal, so that field values written as :null,
                // become the string "null" and keep their key instead of leaving a dangling key.
                response = response.replace(":null,", ":\"null\",");
                response = response.replace("null,", "");
                response = response.replace("},null", "}");
                response = response.replace("}]}", "}]");
            }
            Common.LOGD("[RESPONSEBODY] " + response);
            return adapter.fromJson(response);
        } finally {
            value.close();
        }
    }
}
