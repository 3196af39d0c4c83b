package com.module.stock.listener;

// #. 아이템 swipe, drag 이벤트
public interface IRecyclerSwipeListener {
    /**
     * Both calls take no arguments, so implementers keep any item state themselves.
     */
    void onSelected();
    void onClear();
}
