/*
 * Receives either an error string or a list of GFSearchData results.
 */
package com.module.stock.listener;

import com.module.stock.data.GFSearchData;

import java.util.ArrayList;

public interface IGFSearchListener {

    void onError(String error);

    void onNext(ArrayList<GFSearchData> data);
}
