/*
 * Shows title/value pairs as RecyclerView rows, one per DetailInfoData, with each value passed
 * through Common.convertDecimal before display. The list is held by reference, and setData only
 * swaps that reference without calling any notify method, so the caller must trigger a redraw
 * itself.
 */
package com.module.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.data.DetailInfoData;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class DetailInfoAdapter extends RecyclerView.Adapter<DetailInfoAdapter.ItemViewHolder> {

    /**
     * Held by reference, not copied; a null list gives zero rows through getItemCount.
     */
    public ArrayList<DetailInfoData> m_al_dataset;

    public DetailInfoAdapter(Context context, ArrayList<DetailInfoData> al_datasets) {
        m_al_dataset = al_datasets;
    }

    @NonNull
    @Override
    public DetailInfoAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_detailinfo, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull DetailInfoAdapter.ItemViewHolder holder, int position) {
        // A null entry returns before any text is set, so a recycled row keeps the texts of the
        // row it last showed.
        final DetailInfoData data = m_al_dataset.get(position);
        if (data == null)
            return;

        Common.LOGD("[DetailInfoAdapter] TITLE = " + data.m_title + ", VALUE = " + data.m_value);

        holder.m_tv_title.setText(data.m_title);
        // The raw value is reformatted by Common.convertDecimal; the title is shown as stored.
        holder.m_tv_value.setText(Common.convertDecimal(data.m_value));
    }

    @Override
    public int getItemCount() {
        if (m_al_dataset != null)
            return m_al_dataset.size();
        else
            return 0;
    }

    /**
     * Replaces the reference only; no rows are redrawn until the caller notifies the adapter.
     */
    public void setData(ArrayList<DetailInfoData> data) {
        m_al_dataset = data;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView m_tv_title;
        public final TextView m_tv_value;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            m_tv_title = itemView.findViewById(R.id.itemd_tv_title);
            m_tv_value = itemView.findViewById(R.id.itemd_tv_value);
        }
    }

}
