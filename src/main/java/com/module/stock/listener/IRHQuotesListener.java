/*
 * Receives either an error string or a list of RHQuotesData results.
 */
package com.module.stock.listener;

import com.module.stock.data.RHQuotesData;

import java.util.ArrayList;

public interface IRHQuotesListener {

    void onError(String error);

    void onNext(ArrayList<RHQuotesData> data);
}
