/*
 * Shows watch-list quotes with symbol, a company name looked up in Db, last trade time, price,
 * change and percent, and styles each row by the sign of the change. It implements
 * IRecyclerDragListener: onMove swaps the two symbols' stored order in Db, then swaps the rows and
 * their checked flags. An edit mode toggled by setEditMode shows a checkbox per row, backed by a
 * position-keyed SparseBooleanArray. Holders highlight themselves on swipe selection and forward
 * selection and clearing to the ISwipeListener given at construction.
 */
package com.module.stock.adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.config.Constants;
import com.module.stock.data.QuotesData;
import com.module.stock.data.SymbolData;
import com.module.stock.helper.Db;
import com.module.stock.listener.IRecyclerDragListener;
import com.module.stock.listener.IRecyclerSwipeListener;
import com.module.stock.listener.ISwipeListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.erin.stock_us.R;

public class StockQuotesAdapter extends RecyclerView.Adapter<StockQuotesAdapter.ItemViewHolder> implements IRecyclerDragListener {

    public final static int TIME_PENDING_REMOVE = 2000;

    /**
     * May be null; the holders check it before forwarding calls.
     */
    public ISwipeListener m_listener;
    public ArrayList<QuotesData> m_al_datas;
    public SparseBooleanArray m_checked_data = new SparseBooleanArray();

    /**
     * Starts false and changes only through setEditMode.
     */
    public boolean m_b_editmode = false;

    public StockQuotesAdapter(ArrayList<QuotesData> datas, ISwipeListener listener) {
        m_al_datas = datas;
        m_listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_stockquotes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final QuotesData data = m_al_datas.get(position);
        if (data == null)
            return;

        if (m_b_editmode) {
            holder.m_cb_choose.setVisibility(View.VISIBLE);
            // The checkbox is re-read from the position map on every bind, so a recycled row shows
            // the flag for its new position.
            holder.m_cb_choose.setChecked(isChecked(position));
        } else {
            holder.m_cb_choose.setVisibility(View.GONE);
        }

        // Reset on every bind so a recycled row always starts with the change view shown and the
        // undo button hidden.
        holder.m_iv_change.setVisibility(View.VISIBLE);
        holder.m_btn_undo.setVisibility(View.GONE);

        holder.m_tv_symbol.setText(data.getSymbol());
        // The company name comes from a Db lookup by symbol on each bind, not from QuotesData.
        holder.m_tv_company.setText(Db.getInstance().getCompanynamebySymbol(data.getSymbol()));
        if (Constants.PRIORITY_SERVICE == Constants.QUOTES_SERVICE_GOOGLE) {
            // drop the "GMT" suffix and the character before it
            String date = data.getLastTradeTime();
            // The index > 0 test skips the cut when "GMT" is absent, and also when it is at index
            // 0, where substring(0, -1) would throw; "4:00PM GMT-5" gives index 7 and becomes
            // "4:00PM".
            int index  = date.indexOf("GMT");
            if (index > 0)
                date = date.substring(0, index - 1);
            holder.m_tv_date.setText(date);
        } else {
            // Any other service's time is reformatted by Common.getUdpateAtInNY with the 12-hour
            // pattern "hh:mm a".
            holder.m_tv_date.setText(Common.getUdpateAtInNY(data.getLastTradeTime(), "hh:mm a"));
        }
        // A percent sign is added only when missing: "1.25" becomes "1.25%", while "1.25%" is left
        // as is.
        StringBuilder builder = new StringBuilder(data.getChangePercent());
        if (!builder.toString().endsWith("%"))
            builder.append("%");
        holder.m_tv_percent.setText(builder.toString());
        holder.m_tv_change.setText(data.getChange());
        holder.m_tv_price.setText(Common.convertDecimal(data.getLastTradePrice()));

        // Google marks a drop with the typographic minus sign (U+2212), Robinhood with an ASCII
        // "-".
        if (data.getChange().startsWith("−") || data.getChange().startsWith("-")) {
            holder.m_iv_change.setImageResource(R.drawable.background_down_rectround);
            holder.m_iv_arrow.setImageResource(R.drawable.ic_down);
        } else if (data.getChange().startsWith("+")) {
            holder.m_iv_change.setImageResource(R.drawable.background_up_rectround);
            holder.m_iv_arrow.setImageResource(R.drawable.ic_up);
        } else {
            // A change starting with any other character, such as "0.00", gets the neutral
            // background and the no-change arrow.
            holder.m_iv_change.setImageResource(R.drawable.background_same_rectround);
            holder.m_iv_arrow.setImageResource(R.drawable.ic_no_change);
        }
    }

    @Override
    public boolean onMove(int from_position, int to_position) {
        Common.LOGD("[onMove] fromPosition = " + from_position + ", toPosition = " + to_position);

        // An out-of-range position from either get is caught and leaves the Db and the list
        // untouched; the method returns true in every case.
        try {
            QuotesData from_data = m_al_datas.get(from_position);
            QuotesData to_data   = m_al_datas.get(to_position);

            if (from_data != null && to_data != null) {
                SymbolData db_from_data = Db.getInstance().getSymbolDatasbySymbol(from_data.getSymbol());
                SymbolData db_to_data   = Db.getInstance().getSymbolDatasbySymbol(to_data.getSymbol());

                // Both symbols must exist in Db; if either is missing, nothing changes in the Db,
                // the list or the view.
                if (db_from_data != null && db_to_data != null) {
                    // swap the stored order of both symbols, then the list items
                    int from_order = db_from_data.getOrder();
                    int to_order   = db_to_data.getOrder();

                    // With orders 3 and 5, the dragged symbol takes 5 and the other takes 3, and
                    // each record is passed back to Db.addStockSymbol.
                    db_from_data.setOrder(to_order);
                    Db.getInstance().addStockSymbol(db_from_data);

                    db_to_data.setOrder(from_order);
                    Db.getInstance().addStockSymbol(db_to_data);

                    Collections.swap(m_al_datas, from_position, to_position);
                    // Checked flags are keyed by position, so they are swapped too: if row 2 was
                    // checked and row 3 was not, onMove(2, 3) leaves 3 checked and 2 unchecked.
                    boolean from_checked = isChecked(from_position);
                    setChecked(from_position, isChecked(to_position));
                    setChecked(to_position, from_checked);
                    notifyItemMoved(from_position, to_position);
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        return true;
    }

    @Override
    public void onDismiss(int position) {
    }

    @Override
    public int getItemCount() {
        return m_al_datas.size();
    }

    public QuotesData getItem(int position) {
        return m_al_datas.get(position);
    }

    public void setData(ArrayList<QuotesData> data) {
        m_al_datas = data;
    }

    public void setEditMode() {
        // Entering edit mode clears every check, while leaving it keeps them; no rows are redrawn,
        // so the caller must notify for checkboxes to appear or hide.
        m_b_editmode = !m_b_editmode;
        if (m_b_editmode)
            clearChecked();
    }

    public boolean isEditMode() {
        return m_b_editmode;
    }

    public void setChecked(int position, boolean isChecked) {
        if (m_checked_data != null)
            m_checked_data.put(position, isChecked);
    }

    /**
     * Writes positions 0 to size-1 only, so entries past the current size from an earlier, longer
     * list stay as they were.
     */
    public void setCheckedAll(boolean isChecked) {
        if (m_checked_data != null && m_al_datas != null) {
            int size = m_al_datas.size();
            for (int i=0; i<size; i++)
                m_checked_data.put(i, isChecked);
        }
    }

    public boolean isChecked(int position) {
        // A position never written reads as false.
        if (m_checked_data != null)
            return m_checked_data.get(position);
        return false;
    }

    public void clearChecked() {
        if (m_checked_data != null)
            m_checked_data.clear();
    }

    public SparseBooleanArray getCheckedData() {
        // Returns the adapter's own array, so caller changes affect what the checkboxes show.
        return m_checked_data;
    }

    /**
     * Inner rather than static so swipe callbacks can reach the adapter's m_listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements IRecyclerSwipeListener {

        public final CheckBox m_cb_choose;
        public final TextView m_tv_symbol;
        public final TextView m_tv_company;
        public final TextView m_tv_price;
        public final TextView m_tv_date;
        public final TextView m_tv_change;
        public final TextView m_tv_percent;
        public final ImageView m_iv_arrow;
        public final ImageView m_iv_change;
        public final Button m_btn_undo;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            m_cb_choose  = itemView.findViewById(R.id.itemsq_cb_choose);
            m_tv_symbol  = itemView.findViewById(R.id.itemsq_tv_symbol);
            m_tv_company = itemView.findViewById(R.id.itemsq_tv_company);
            m_tv_price   = itemView.findViewById(R.id.itemsq_tv_price);
            m_tv_date    = itemView.findViewById(R.id.itemsq_tv_date);
            m_tv_change  = itemView.findViewById(R.id.itemsq_tv_change);
            m_tv_percent = itemView.findViewById(R.id.itemsq_tv_percent);
            m_iv_arrow   = itemView.findViewById(R.id.itemsq_iv_arrow);
            m_iv_change  = itemView.findViewById(R.id.itemsq_iv_change);
            m_btn_undo   = itemView.findViewById(R.id.itemsq_btn_undo);
        }

        @Override
        public void onSelected() {
            // Highlights the row with the bg_item_selected color before notifying the listener.
            itemView.setBackgroundColor(ResourcesCompat.getColor(itemView.getResources(), R.color.bg_item_selected, null));
            if (m_listener != null)
                m_listener.onSelected();
        }

        @Override
        public void onClear() {
            // Resets the background to transparent, undoing the onSelected highlight, then
            // notifies the listener.
            itemView.setBackgroundColor(Color.TRANSPARENT);
            if (m_listener != null)
                m_listener.onClear();
        }

    }

}
