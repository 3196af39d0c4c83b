/*
 * Receives either an error string or a list of RHHistoricalsData results.
 */
package com.module.stock.listener;

import com.module.stock.data.RHHistoricalsData;

import java.util.ArrayList;

public interface IRHHistoricalsListener {

    void onError(String error);

    void onNext(ArrayList<RHHistoricalsData> data);
}
