/*
 * Shows news feed items for one stock symbol as a vertical list. newInstance puts the symbol in
 * the arguments and onCreate reads it back. onCreateView builds the list with an empty adapter and
 * then starts the feed request. m_rss_listener later fills that adapter with the result.
 */
package com.module.stock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.adapter.RSSAdapter;
import com.module.stock.api.yahoo.RequestYFRSS;
import com.module.stock.data.RSSData;
import com.module.stock.listener.IRSSListener;
import com.module.stock.utils.Common;

import java.io.IOException;
import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class RSSFragment extends Fragment {
    public String m_symbol;

    public RecyclerView.LayoutManager m_layout_manager;
    public RecyclerView m_recyclerview_rss;
    public RSSAdapter m_adapter_rss;

    public RSSFragment() {
    }

    /**
     * Use this instead of the constructor so the symbol travels in the arguments bundle and is
     * restored whenever the fragment is recreated.
     */
    public static RSSFragment newInstance(String symbol) {
        RSSFragment fragment = new RSSFragment();
        Bundle args = new Bundle();
        args.putString("KEYS_INTENT_STOCK_SYMBOL", symbol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Reads the key written by newInstance; a String is Serializable, so getSerializable
            // returns the stored symbol.
            m_symbol = (String) getArguments().getSerializable("KEYS_INTENT_STOCK_SYMBOL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rss, container, false);

        m_recyclerview_rss = view.findViewById(R.id.rssf_rv_rss);
        m_recyclerview_rss.setHasFixedSize(true);

        m_layout_manager = new LinearLayoutManager(getActivity());
        m_recyclerview_rss.setLayoutManager(m_layout_manager);
        m_recyclerview_rss.setItemAnimator(new DefaultItemAnimator());

        m_adapter_rss = new RSSAdapter(getActivity());
        m_recyclerview_rss.setAdapter(m_adapter_rss);

        try {
            // Calling equalsIgnoreCase on the literal is null-safe, so a missing symbol skips the
            // rewrite. For example, "brk.b" becomes "brk-b", and m_symbol keeps the rewritten
            // form.
            if ("BRK.B".equalsIgnoreCase(m_symbol) || "BRK.A".equalsIgnoreCase(m_symbol)) {
                m_symbol = m_symbol.replace(".", "-");
            }
            // The adapter must already be set, because the listener writes straight into
            // m_adapter_rss. A new request starts each time the view is created.
            new RequestYFRSS(m_symbol).getRSS(m_rss_listener);

        } catch (IOException e) {
            Common.LOGE("[getRSS] IOException = " + e);
        }

        return view;
    }

    public IRSSListener m_rss_listener = new IRSSListener() {
        @Override
        public void onError(String error) {
            Common.LOGE("[RSS][onError] " + error);
        }

        @Override
        public void onNext(ArrayList<RSSData> rssList) {
            // Replaces the whole list, then redraws every row.
            m_adapter_rss.setData(rssList);
            m_adapter_rss.notifyDataSetChanged();
        }
    };
}
