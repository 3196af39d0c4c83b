/*
 * Shows RSS items as rows with an HTML-rendered title, an optional date and an optional
 * HTML-rendered description, and opens a tapped item in NativeActivity. The list stays null until
 * setData is called, and getItemCount returns zero until then. Each holder registers itself as its
 * row's click listener. On a tap it first checks network connectivity and shows a toast instead of
 * navigating when offline. The image view is hidden on every bind.
 */
package com.module.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.NativeActivity;
import com.module.stock.data.RSSData;
import com.module.stock.utils.Common;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class RSSAdapter extends RecyclerView.Adapter<RSSAdapter.ItemViewHolder> {

    public Context m_context;
    /**
     * Null until setData is called; setData does not notify, so the caller must redraw.
     */
    public ArrayList<RSSData> m_al_dataset;

    public RSSAdapter(Context context) {
        m_context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_rss, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final RSSData data = m_al_dataset.get(position);
        if (data == null)
            return;

        // The title may carry HTML markup or entities, so Html.fromHtml turns it into styled text
        // instead of showing it raw.
        holder.m_tv_title.setText(Html.fromHtml(data.getTitle()));
        // An empty date hides its view so it takes no space; both branches set visibility because
        // a recycled holder keeps the previous row's state.
        if (data.getPubDate().length() == 0)
            holder.m_tv_date.setVisibility(View.GONE);
        else {
            holder.m_tv_date.setVisibility(View.VISIBLE);
            holder.m_tv_date.setText(data.getPubDate());
        }
        // Same handling as the date: empty hides the view, otherwise it is shown and set as
        // rendered HTML.
        if (data.getDescription().length() == 0)
            holder.m_tv_description.setVisibility(View.GONE);
        else {
            holder.m_tv_description.setVisibility(View.VISIBLE);
            holder.m_tv_description.setText(Html.fromHtml(data.getDescription()));
        }
        // The image is hidden for every row regardless of the item's data.
        holder.m_iv_image.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (m_al_dataset != null)
            return m_al_dataset.size();
        else
            return 0;
    }

    public void setData(ArrayList<RSSData> data) {
        m_al_dataset = data;
    }

    /**
     * Inner rather than static so onClick can read the adapter's current m_al_dataset.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView m_iv_image;
        public final TextView m_tv_title;
        public final TextView m_tv_date;
        public final TextView m_tv_description;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            m_iv_image = itemView.findViewById(R.id.itemr_iv_image);
            m_tv_title = itemView.findViewById(R.id.itemr_tv_title);
            m_tv_date = itemView.findViewById(R.id.itemr_tv_date);
            m_tv_description = itemView.findViewById(R.id.itemr_tv_description);

            // The holder is the listener for the whole row, so a tap anywhere on the row triggers
            // onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no connection the user gets a short toast and no activity is started.
            if (!Common.isNetworkConnected(view.getContext())) {
                Common.LOGD("[RSSAdapter] NETWORK DISCONNECTED");
                Toast.makeText(view.getContext(), R.string.toast_no_connect_internet, Toast.LENGTH_SHORT).show();
            } else {
                // getLayoutPosition is the row's position in the current layout, used directly as
                // the list index.
                RSSData data = m_al_dataset.get(getLayoutPosition());
                if (data != null) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), NativeActivity.class);
                    // NativeActivity receives the link and the raw, unrendered title under these
                    // two string keys.
                    intent.putExtra("KEYS_INTENT_NEWS_URL", data.getLink());
                    intent.putExtra("KEYS_INTENT_NEWS_TITLE", data.getTitle());
                    view.getContext().startActivity(intent);
                }
            }
        }
    }
}
