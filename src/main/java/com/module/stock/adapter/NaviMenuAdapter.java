/*
 * Lists the groups from Db.getInstance().getGroups() as navigation menu rows, each with the same
 * group icon and the group's name. The list is loaded once in the constructor and reloaded by
 * refresh, which also redraws every row; setData swaps the list without redrawing. getItem maps a
 * row position back to its GroupData for callers handling selection.
 */
package com.module.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.data.GroupData;
import com.module.stock.helper.Db;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class NaviMenuAdapter extends RecyclerView.Adapter<NaviMenuAdapter.ItemViewHolder> {

    public Context m_context;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public ArrayList<GroupData> m_al_datas;

    public NaviMenuAdapter(Context context) {
        m_context = context;
        // Loaded at construction, so the menu shows the groups as they are when the adapter is
        // created.
        m_al_datas = Db.getInstance().getGroups();
    }

    @NonNull
    @Override
    public NaviMenuAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_navimenu, parent, false);
        return new NaviMenuAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NaviMenuAdapter.ItemViewHolder holder, int position) {
        final GroupData data = m_al_datas.get(position);
        if (data == null)
            return;

        // Every row gets the same icon; only the name text differs.
        holder.m_iv_image.setImageResource(R.drawable.ic_group);
        String name = data.getGroupName();
        holder.m_tv_menu.setText(name);
    }

    @Override
    public int getItemCount() {
        if (m_al_datas != null)
            return m_al_datas.size();
        else
            return 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        m_al_datas = Db.getInstance().getGroups();
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without any notify call; the caller must redraw.
     */
    public void setData(ArrayList<GroupData> data) {
        m_al_datas = data;
    }

    /**
     * Delegates to ArrayList.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public GroupData getItem(int position) {
        return m_al_datas.get(position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView m_iv_image;
        public final TextView  m_tv_menu;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            m_iv_image = itemView.findViewById(R.id.itemr_iv_image);
            m_tv_menu  = itemView.findViewById(R.id.itemr_tv_menu);
        }
    }
}
