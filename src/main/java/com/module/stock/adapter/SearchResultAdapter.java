/*
 * Lists search results as rows showing symbol and company name, each with a checked or unchecked
 * marker. Checked state is kept apart from the data in a SparseBooleanArray keyed by row position.
 * Callers set it with setChecked or setCheckedAll and read it with isChecked or getCheckedData.
 * None of these methods redraw rows, so the caller must notify the adapter for markers to change.
 * Because the key is a position, flags stay with positions, not items, when setData swaps the
 * list, unless clearChecked is called.
 */
package com.module.stock.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.data.SearchesData;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ItemViewHolder> {

    public ArrayList<SearchesData> m_al_datas;
    /**
     * Maps a row position to its checked flag; a position never written reads as false.
     */
    public SparseBooleanArray m_checked_data = new SparseBooleanArray();

    public SearchResultAdapter(Context context, ArrayList<SearchesData> datas) {
        // Held by reference and must be non-null, since getItemCount calls size() without a null
        // check.
        m_al_datas = datas;
    }

    @NonNull
    @Override
    public SearchResultAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_searchresult, parent, false);
        return new SearchResultAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultAdapter.ItemViewHolder holder, int position) {
        final SearchesData data = getItem(position);
        if (data == null)
            return;

        holder.m_tv_info.setText(data.getSymbol());
        holder.m_tv_company.setText(data.getName());

        // The marker is set in both branches on every bind so a recycled row never shows another
        // row's state.
        if (isChecked(position))
            holder.m_iv_selected.setImageResource(R.drawable.ic_checked);
        else
            holder.m_iv_selected.setImageResource(R.drawable.ic_unchecked);
    }

    @Override
    public int getItemCount() {
        return m_al_datas.size();
    }

    @Override
    public long getItemId(int position) {
        // The item's hashCode is the row id; RecyclerView uses it only when stable ids are
        // enabled, and items with equal hash codes would share an id.
        return getItem(position).hashCode();
    }

    public SearchesData getItem(int position) {
        return m_al_datas.get(position);
    }

    public void setData(ArrayList<SearchesData> data) {
        m_al_datas = data;
    }

    public void setChecked(int position, boolean isChecked) {
        if (m_checked_data != null)
            m_checked_data.put(position, isChecked);
    }

    /**
     * Writes positions 0 to size-1 only; with 3 items and true, keys 0, 1 and 2 become true, while
     * keys beyond the current size from earlier calls remain.
     */
    public void setCheckedAll(boolean isChecked) {
        if (m_checked_data != null && m_al_datas != null) {
            int size = m_al_datas.size();
            for (int i=0; i<size; i++)
                m_checked_data.put(i, isChecked);
        }
    }

    public boolean isChecked(int position) {
        // SparseBooleanArray.get returns false for a position that was never put.
        if (m_checked_data != null)
            return m_checked_data.get(position);
        return false;
    }

    public void clearChecked() {
        if (m_checked_data != null)
            m_checked_data.clear();
    }

    public SparseBooleanArray getCheckedData() {
        // Returns the adapter's own array, so changes made by the caller change the adapter's
        // checked state.
        return m_checked_data;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView m_tv_info;
        public final TextView m_tv_company;
        public final ImageView m_iv_selected;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            m_tv_info     = itemView.findViewById(R.id.itemsr_tv_info);
            m_tv_company  = itemView.findViewById(R.id.itemsr_tv_company);
            m_iv_selected = itemView.findViewById(R.id.itemsr_iv_selected);
        }
    }

}
