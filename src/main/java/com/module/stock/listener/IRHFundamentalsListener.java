/*
 * Receives either an error string or a list of RHFundamentalsData results.
 */
package com.module.stock.listener;

import com.module.stock.data.RHFundamentalsData;

import java.util.ArrayList;

public interface IRHFundamentalsListener {

    void onError(String error);

    void onNext(ArrayList<RHFundamentalsData> data);
}
