/*
 * Receives either an error string or a list of RSSData results.
 */
package com.module.stock.listener;

import com.module.stock.data.RSSData;

import java.util.ArrayList;

public interface IRSSListener {
    void onError(String error);

    void onNext(ArrayList<RSSData> data);
}
