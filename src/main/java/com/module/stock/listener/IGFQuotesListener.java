/*
 * Receives either an error string or a list of GFQuotesData results.
 */
package com.module.stock.listener;

import com.module.stock.data.GFQuotesData;

import java.util.ArrayList;

public interface IGFQuotesListener {

    void onError(String error);

    void onNext(ArrayList<GFQuotesData> data);
}
