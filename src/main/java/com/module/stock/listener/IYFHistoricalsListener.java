/*
 * Receives either an error string or a list of YFHistoricalsData results.
 */
package com.module.stock.listener;

import com.module.stock.data.YFHistoricalsData;

import java.util.ArrayList;

public interface IYFHistoricalsListener {

    void onError(String error);

    void onNext(ArrayList<YFHistoricalsData> data);
}
