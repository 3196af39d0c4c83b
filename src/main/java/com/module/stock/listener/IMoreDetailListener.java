/*
 * Receives either an error string or a single MoreDetailData result.
 */
package com.module.stock.listener;

import com.module.stock.data.MoreDetailData;

public interface IMoreDetailListener {

    void onError(String error);

    void onNext(MoreDetailData data);
}
