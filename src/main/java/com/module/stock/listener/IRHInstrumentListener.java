/*
 * Receives either an error string or a list of RHInstrumentData results.
 */
package com.module.stock.listener;

import com.module.stock.data.RHInstrumentData;

import java.util.ArrayList;

public interface IRHInstrumentListener {

    void onError(String error);

    void onNext(ArrayList<RHInstrumentData> data);
}
