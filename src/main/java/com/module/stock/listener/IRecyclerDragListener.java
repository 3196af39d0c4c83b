/*
 * Reports an item moved between two positions, returning a boolean, or dismissed.
 */
package com.module.stock.listener;

public interface IRecyclerDragListener {
    boolean onMove(int from, int to);
    void onDismiss(int position);
}
