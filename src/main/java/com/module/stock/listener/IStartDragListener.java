/*
 * Single callback handing over the RecyclerView.ViewHolder whose drag should start.
 */
package com.module.stock.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface IStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
