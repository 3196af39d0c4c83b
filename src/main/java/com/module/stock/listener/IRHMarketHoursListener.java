/*
 * Receives either an error string or a single RHMarketHoursData result.
 */
package com.module.stock.listener;

import com.module.stock.data.RHMarketHoursData;

public interface IRHMarketHoursListener {

    void onError(String error);

    void onNext(RHMarketHoursData data);
}
