/*
 * Receives either an error string or a list of GFIndexQuotesData results.
 */
package com.module.stock.listener;

import com.module.stock.data.GFIndexQuotesData;

import java.util.ArrayList;

public interface IGFIndexQuotesListener {

    void onError(String error);

    void onNext(ArrayList<GFIndexQuotesData> data);
}
