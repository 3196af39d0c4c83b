/*
 * Shows one stock's detail screen: a header built from the quote passed in, a grid of key figures,
 * and a price line chart above a volume bar chart. onCreateView binds the views, fills the header,
 * and starts two independent background requests, one for detail figures and one for price
 * history. Their listener fields render the results. Both listeners return early once the fragment
 * is detached. Tapping a span button changes the shared span and interval fields and fetches
 * history again. Each chart redraw reads those fields to pick its axis labels.
 */
package com.module.stock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.ybq.android.spinkit.SpinKitView;
import com.module.stock.adapter.DetailInfoAdapter;
import com.module.stock.api.yahoo.RequestYFDetail;
import com.module.stock.api.yahoo.RequestYFHistoricals;
import com.module.stock.data.DetailInfoData;
import com.module.stock.data.MoreDetailData;
import com.module.stock.data.QuotesData;
import com.module.stock.data.YFHistoricalsData;
import com.module.stock.listener.IMoreDetailListener;
import com.module.stock.listener.IYFHistoricalsListener;
import com.module.stock.utils.Common;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.erin.stock_us.R;

public class DetailFragment extends Fragment implements View.OnClickListener
{
    public static final float CHART_LINE_WIDTH          = 1f;
    public static final float CHART_CUBIC_INTENSITY     = 0.1f;


    public NestedScrollView        m_nsv_nested;
    public TextView                m_tv_span_1_day;
    public TextView                m_tv_span_1_month;
    public TextView                m_tv_span_1_year;
    public TextView                m_tv_span_5_year;

    public TextView                m_tv_stock_symbol;
    public TextView                m_tv_stock_price;
    public TextView                m_tv_pricechange;
    public TextView                m_tv_prev_stock_time;
    public TextView                m_tv_prev_stock_pricechange;
    public View                    m_view_price_indicator;
    public SpinKitView             m_spin_kit;

    public RecyclerView            m_recyclerview_leftinfo;
    public RecyclerView            m_recyclerview_rightinfo;

    public QuotesData              m_quotes_data;
    /**
     * The starting span and interval match the 1Y button, so tapping 1Y first does not start a new
     * request.
     */
    public String                  m_span = "1y";
    public String                  m_interval = "1wk";

    public CombinedChart           m_combined_chart;
    public BarChart                m_bar_chart;


    // member variables
    public String                      m_symbol;


    /**
     * newInstance is the place shown here that stores the quote under the key that onCreate reads
     * back.
     */
    public static DetailFragment newInstance(QuotesData item)
    {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEYS_INTENT_STOCK_ITEM", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, the quote stays null and onCreateView fails at its first use of it,
        // so the fragment must be built through newInstance.
        if (getArguments() != null)
        {
            Bundle bundle = getArguments();
            m_quotes_data = (QuotesData) bundle.getSerializable("KEYS_INTENT_STOCK_ITEM");
            Common.LOGD("[onCreate] SYMBOL = " + m_quotes_data.getSymbol());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View r = inflater.inflate(R.layout.fragment_detail, container, false);

        m_nsv_nested = r.findViewById(R.id.detail_nsv_view);
        m_tv_span_1_day = r.findViewById(R.id.detail_tv_1day);
        m_tv_span_1_month = r.findViewById(R.id.detail_tv_1month);
        m_tv_span_1_year = r.findViewById(R.id.detail_tv_1year);
        m_tv_span_5_year = r.findViewById(R.id.detail_tv_5year);

        m_tv_span_1_day.setOnClickListener(this);
        m_tv_span_1_month.setOnClickListener(this);
        m_tv_span_1_year.setOnClickListener(this);
        m_tv_span_5_year.setOnClickListener(this);

        m_tv_stock_symbol = r.findViewById(R.id.detail_tv_stocksymbol);
        m_tv_stock_price = r.findViewById(R.id.detail_tv_stockprice);
        m_tv_pricechange = r.findViewById(R.id.detail_tv_stock_pricechange);
        m_tv_prev_stock_time = r.findViewById(R.id.detail_tv_prev_stocktime);
        m_tv_prev_stock_pricechange = r.findViewById(R.id.detail_tv_prev_stock_pricechange);
        m_view_price_indicator = r.findViewById(R.id.detail_view_priceindicator);

        m_recyclerview_leftinfo = r.findViewById(R.id.detail_rcv_infoleft);
        m_recyclerview_rightinfo = r.findViewById(R.id.detail_rcv_inforight);

        m_spin_kit = r.findViewById(R.id.spin_kit);
        m_combined_chart = r.findViewById(R.id.detail_combined_chart);
        m_bar_chart = r.findViewById(R.id.detail_bar_chart);

        m_recyclerview_leftinfo.setHasFixedSize(true);
        m_recyclerview_rightinfo.setHasFixedSize(true);

        m_recyclerview_leftinfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        m_recyclerview_rightinfo.setLayoutManager(new LinearLayoutManager(getActivity()));

        m_tv_stock_symbol.setText(m_quotes_data.getSymbol());
        m_tv_stock_price.setText(Common.convertDecimal(m_quotes_data.getLastTradePrice()));
        m_tv_pricechange.setText(m_quotes_data.getFormatedPriceChange());
        m_tv_pricechange.setTextColor(m_quotes_data.getPriceColor(getActivity()));
        m_view_price_indicator.setBackgroundColor(m_quotes_data.getPriceColor(getActivity()));

        // The pre-market row appears only when there is a pre-market time and its change is not
        // exactly "0.00"; otherwise both views are removed from the layout.
        if(m_quotes_data.getAfterHourTime().equals("") == false && m_quotes_data.getAfterHourChange().equals("0.00") == false){
            m_tv_prev_stock_time.setVisibility(View.VISIBLE);
            m_tv_prev_stock_pricechange.setVisibility(View.VISIBLE);

            // This keeps the text after the first comma, so the time string must contain a comma.
            String temp = m_quotes_data.getAfterHourTime().split(",")[1];
            // Drops the zone suffix, so "x, 8:00AM EDT" or "x, 8:00AM EST" shows " 8:00AM ".
            temp = temp.replace("EDT", "").replace("EST", "");
            // The row joins the trimmed time and the pre-market price, with the change shown in
            // its own colored view beside it.
            String prev_str = "Pre Market: " + temp + "  " + m_quotes_data.getAfterHourLastTradePrice() + "  ";
            m_tv_prev_stock_time.setText(prev_str);
            m_tv_prev_stock_pricechange.setText(m_quotes_data.getFormatedPreMarketPriceChange());
            m_tv_prev_stock_pricechange.setTextColor(m_quotes_data.getPricePreMarketColor(getActivity()));
        }
        else {
            m_tv_prev_stock_time.setVisibility(View.GONE);
            m_tv_prev_stock_pricechange.setVisibility(View.GONE);
        }

        m_spin_kit.setVisibility(View.VISIBLE);

        // Only these two symbols are rewritten, replacing the dot with a dash, so "BRK.B" is
        // requested as "BRK-B"; every other symbol is sent as it is.
        m_symbol = m_quotes_data.getSymbol();
        if("BRK.B".equalsIgnoreCase(m_symbol) || "BRK.A".equalsIgnoreCase(m_symbol))
            m_symbol = m_symbol.replace(".", "-");

        // The two requests finish independently. Only the history listener hides the spinner.
        new RequestYFDetail(m_more_detail_listener).execute(m_symbol);
        new RequestYFHistoricals(m_yf_historicals_listener).execute(m_symbol, m_span, m_interval);

        m_nsv_nested.smoothScrollTo(0,0);

        return r;
    }

    private void setChart(ArrayList<YFHistoricalsData> yfHistoricalsDataList){
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Float> yVal = new ArrayList<Float>();

        // The labels assume dates in a form like yyyy-MM-dd HH:mm. For the one-day span,
        // characters 11 to 16 give HH:mm; otherwise, characters 5 to 10 give MM-dd.
        for (int i = 0; i < yfHistoricalsDataList.size(); i++) {
            String format_date = yfHistoricalsDataList.get(i).getDate();
            if ((m_span.equals("1d")))
                xVals.add(format_date.substring(11, 16));
            else
                xVals.add(format_date.substring(5, 10));
            // A close that fails to parse is left out of the range. Its label is still added, so
            // labels stay one per record.
            try {
                yVal.add(Float.valueOf(yfHistoricalsDataList.get(i).getClose()));
            } catch (Exception e) {
            }
        }
        m_combined_chart.getAxisLeft().setEnabled(false);
        m_combined_chart.getAxisRight().setEnabled(true);

        m_combined_chart.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bg_chart, null));
        m_combined_chart.setDrawBorders(false);
        m_combined_chart.setDragEnabled(false);
        m_combined_chart.setTouchEnabled(false);
        m_combined_chart.setPinchZoom(false);
        m_combined_chart.setScaleEnabled(false);
        m_combined_chart.setDrawGridBackground(false);
        m_combined_chart.setDescription("");
        // Only line data is supplied below, so the bar and candle entries in this order draw
        // nothing.
        m_combined_chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE});

        XAxis xAxis = m_combined_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.txt_primary, null));


        YAxis rightAxis = m_combined_chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.txt_primary, null));

        YAxis leftAxis = m_combined_chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // The left axis is hidden, but the line is bound to it. Pinning its range to the lowest
        // and highest close stretches the line over the full chart height. The visible labels come
        // from the right axis. With no close parsed there is no range to pin.
        if (yVal.size() > 0) {
            leftAxis.setAxisMaxValue(Collections.max(yVal));
            leftAxis.setAxisMinValue(Collections.min(yVal));
        }

        m_combined_chart.setAutoScaleMinMaxEnabled(true);

        Legend l = m_combined_chart.getLegend();
        l.setEnabled(false);

        // The x labels are matched to entries by position, which is why every record adds a label.
        CombinedData data = new CombinedData(xVals);

        data.setData(generateLineData(yfHistoricalsDataList));

        m_combined_chart.animateX(1000);
        m_combined_chart.setData(data);
        m_combined_chart.invalidate();
    }

    private LineData generateLineData(ArrayList<YFHistoricalsData> yfHistoricalsDataList)
    {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int index = 0; index < yfHistoricalsDataList.size(); index++) {
            try {
                // The record's index is the x position, so a close that cannot be parsed leaves a
                // gap rather than moving later points onto the wrong labels.
                entries.add(new Entry(Float.valueOf(yfHistoricalsDataList.get(index).getClose()), index));
            } catch (Exception e) {
            }
        }

        LineDataSet set = new LineDataSet(entries, m_quotes_data.getName());
        set.setDrawCircles(false);
        set.setDrawFilled(false);
        set.setCubicIntensity(CHART_CUBIC_INTENSITY);
        set.setLineWidth(CHART_LINE_WIDTH);
        // The callback may arrive after the fragment is detached, and getResources needs it
        // attached, so the color is set only while it is added.
        if(isAdded()) {
            set.setColor(ResourcesCompat.getColor(getResources(), R.color.bg_chart_line, null));
        }
        set.setDrawValues(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    private void setBarChart(ArrayList<YFHistoricalsData> yfHistoricalsDataList)
    {
        // The variable named leftAxis first holds the right axis. Both value axes and the x axis
        // are then disabled, so the chart shows bars only.
        YAxis leftAxis = m_bar_chart.getAxisRight();
        leftAxis.setEnabled(false);
        m_bar_chart.getAxisLeft().setEnabled(false);

        XAxis xAxis = m_bar_chart.getXAxis();
        xAxis.setEnabled(false);

        m_bar_chart.setDrawBarShadow(false);

        m_bar_chart.setDrawValueAboveBar(false);

        m_bar_chart.setDescription("");

        m_bar_chart.setPinchZoom(false);

        m_bar_chart.setDrawGridBackground(false);

        m_bar_chart.setMaxVisibleValueCount(1);

        xAxis = m_bar_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        leftAxis = m_bar_chart.getAxisRight();
        leftAxis.setDrawGridLines(false);
        leftAxis = m_bar_chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        Legend l = m_bar_chart.getLegend();
        l.setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        for (int i = 0; i < yfHistoricalsDataList.size(); i++) {
            String format_date = yfHistoricalsDataList.get(i).getDate();
            if ((m_span.equals("1d")))
                xVals.add(format_date.substring(11, 16));
            else
                xVals.add(format_date.substring(5, 10));
            try {
                // Volumes that cannot be parsed are skipped, and each bar keeps its record index
                // as its x position, the same as in the price line.
                entries.add(new BarEntry(Float.valueOf(yfHistoricalsDataList.get(i).getVolume()), i));
            } catch (Exception e) {
            }
        }

        BarDataSet set = new BarDataSet(entries, "Volume");
        if(isAdded()) {
            set.setColor(ResourcesCompat.getColor(getResources(), R.color.bg_chart_line, null));
        }

        BarData data = new BarData(xVals);

        m_bar_chart.setAutoScaleMinMaxEnabled(true);

        data.addDataSet(set);

        m_bar_chart.animateX(1000);
        m_bar_chart.setData(data);
        m_bar_chart.invalidate();
    }


    // UI Actions
    @Override
    public void onClick(View view)
    {
        // doit stays true if the tapped view matches none of the four ids; in that case all
        // buttons are left unhighlighted and history is fetched again with the unchanged span.
        boolean doit = true;

        // All four buttons are reset first, so exactly one is highlighted after a match.
        m_tv_span_1_day.setBackgroundResource(R.drawable.background_period_normal_rectround);
        m_tv_span_1_month.setBackgroundResource(R.drawable.background_period_normal_rectround);
        m_tv_span_1_year.setBackgroundResource(R.drawable.background_period_normal_rectround);
        m_tv_span_5_year.setBackgroundResource(R.drawable.background_period_normal_rectround);

        if(view.getId() == R.id.detail_tv_1day) {
            m_tv_span_1_day.setBackgroundResource(R.drawable.background_period_pressed_rectround);
            // Tapping 1D while the span is already "1d" sets doit to false, so the highlight is
            // reapplied but no request is sent.
            doit = !"1d".equals(m_span);
            m_span = "1d";
            m_interval = "2m";
        }
        else if(view.getId() == R.id.detail_tv_1month) {
            m_tv_span_1_month.setBackgroundResource(R.drawable.background_period_pressed_rectround);
            doit = !"1mo".equals(m_span);
            m_span = "1mo";
            m_interval = "1h";
        }
        else if(view.getId() == R.id.detail_tv_1year) {
            m_tv_span_1_year.setBackgroundResource(R.drawable.background_period_pressed_rectround);
            doit = !"1y".equals(m_span);
            m_span = "1y";
            m_interval = "1wk";
        }
        else if(view.getId() == R.id.detail_tv_5year) {
            m_tv_span_5_year.setBackgroundResource(R.drawable.background_period_pressed_rectround);
            doit = !"5y".equals(m_span);
            m_span = "5y";
            m_interval = "1mo";
        }

        if(doit) {
            m_spin_kit.setVisibility(View.VISIBLE);
            // The spinner stays visible until the history listener's onNext or onError hides it.
            new RequestYFHistoricals(m_yf_historicals_listener).execute(m_symbol, m_span, m_interval);
        }
    }

    // Request listeners
    public IMoreDetailListener m_more_detail_listener = new IMoreDetailListener() {
        @Override
        public void onNext(MoreDetailData data)
        {
            // getString and getActivity need an attached fragment, so a late result after leaving
            // the screen is dropped.
            if(isAdded() == false) return;

            m_recyclerview_leftinfo.setEnabled(false);
            ArrayList<DetailInfoData> detailInfoDataListLeft = new ArrayList<DetailInfoData>();
            detailInfoDataListLeft.add(new DetailInfoData(getString(R.string.detail_open), data.getregularMarketOpen()));
            detailInfoDataListLeft.add(new DetailInfoData(getString(R.string.detail_days_high), data.getregularMarketDayHigh()));
            detailInfoDataListLeft.add(new DetailInfoData(getString(R.string.detail_year_high), data.getfiftyTwoWeekHigh()));
            detailInfoDataListLeft.add(new DetailInfoData(getString(R.string.detail_volume), data.getregularMarketVolume()));
            detailInfoDataListLeft.add(new DetailInfoData(getString(R.string.detail_avg_volume), data.getaverageDailyVolume3Month()));
            DetailInfoAdapter detailInfoAdapterLeft = new DetailInfoAdapter(getActivity(), detailInfoDataListLeft);
            m_recyclerview_leftinfo.setAdapter(detailInfoAdapterLeft);

            m_recyclerview_rightinfo.setEnabled(false);
            ArrayList<DetailInfoData> detailInfoDataListRight = new ArrayList<DetailInfoData>();
            try {
                // The yield is the annual dividend rate divided by the opening price, times 100;
                // for example, a rate of 2.00 and an open of 50.00 give "4.00%".
                float dividend_yield = ((Float.parseFloat(data.gettrailingAnnualDividendRate()) / Float.parseFloat(data.getregularMarketOpen())) * 100f);
                String divide_yield_str = String.format("%.2f", dividend_yield) + "%";
                detailInfoDataListRight.add(new DetailInfoData(getString(R.string.detail_dividend_yield), divide_yield_str));
            }catch(Exception e){
                // If either value does not parse, the row is still added with an empty value, so
                // the right column keeps its five rows.
                detailInfoDataListRight.add(new DetailInfoData(getString(R.string.detail_dividend_yield), ""));
            }
            detailInfoDataListRight.add(new DetailInfoData(getString(R.string.detail_days_low), data.getregularMarketDayLow()));
            detailInfoDataListRight.add(new DetailInfoData(getString(R.string.detail_year_low), data.getfiftyTwoWeekLow()));
            detailInfoDataListRight.add(new DetailInfoData(getString(R.string.detail_market_capital), data.getmarketCap()));
            detailInfoDataListRight.add(new DetailInfoData(getString(R.string.detail_pe_ratio), data.gettrailingPE()));
            DetailInfoAdapter detailInfoAdapterRight = new DetailInfoAdapter(getActivity(), detailInfoDataListRight);
            m_recyclerview_rightinfo.setAdapter(detailInfoAdapterRight);
        }

        @Override
        public void onError(String e)
        {

        }

    };

    public IYFHistoricalsListener m_yf_historicals_listener = new IYFHistoricalsListener() {
        @Override
        public void onNext(ArrayList<YFHistoricalsData> yfHistoricalsDataList)
        {
            // The spinner is hidden before the attachment check, so it is cleared even when the
            // result itself is dropped.
            m_spin_kit.setVisibility(View.GONE);
            if(isAdded() == false) return;

            setChart(yfHistoricalsDataList);
            setBarChart(yfHistoricalsDataList);
        }

        @Override
        public void onError(String e)
        {
            m_spin_kit.setVisibility(View.GONE);
            if(isAdded() == false) return;

            Common.LOGE("[IYFHistoricalsListener][onError] HISTORICALS " + e);
            // A failed history request leaves the previous charts in place and only reports the
            // failure with a toast.
            Toast.makeText(getActivity(), R.string.toast_quotes_not_response, Toast.LENGTH_LONG).show();
        }

    };
}
