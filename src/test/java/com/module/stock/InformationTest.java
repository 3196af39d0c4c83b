/*
 * Covers the information screen opened from a watchlist row: the detail header, two columns of
 * figures and two charts. It also covers span tabs that refetch chart data, symbol rewriting, a
 * failed chart fetch, the news tab, the news page's SSL handling, and the separate web chart
 * screen's back navigation. `openFromMain` picks the info entry on the main screen and passes the
 * started intent to `open`, which builds the activity and waits until the detail spinner is gone
 * and the figure list is bound. Other tests build the intent directly from a minimal quote made by
 * `quote`. Chart fetches are counted through the server's per-path counter.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.ChartActivity;
import com.module.stock.activity.InformationActivity;
import com.module.stock.activity.MainActivity;
import com.module.stock.activity.NativeActivity;
import com.module.stock.adapter.DetailInfoAdapter;
import com.module.stock.config.Constants;
import com.module.stock.data.GFQuotesData;
import com.module.stock.data.QuotesData;
import com.module.stock.fragment.DetailFragment;
import com.module.stock.fragment.RSSFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.erin.stock_us.R;

/** J9 detail and charts, J10 news and J15 the web chart screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Taps the symbol's row on the main screen, picks "info" and opens what that starts. */
    private static InformationActivity openFromMain(String symbol) throws Exception {
        MainActivity main = TestSupport.startMain();
        RecyclerView list = main.m_recyclerview_stockquotes;
        TestSupport.touch(list, TestSupport.row(list, R.id.itemsq_tv_symbol, symbol), 0);
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_MENU_SYMBOL);
        ListView items = ((androidx.appcompat.app.AlertDialog) menu.getDialog()).getListView();
        // Position 0 of the symbol menu is the info entry.
        items.performItemClick(items.getChildAt(0), 0, 0);
        TestSupport.idle(0);
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static InformationActivity open(Intent intent) throws Exception {
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        DetailFragment detail = info.m_detail_fragment;
        // The spinner alone is not enough: the right-hand list's adapter is set only once the
        // figures have been filled, so the wait checks both.
        TestSupport.waitFor(() -> detail.m_spin_kit.getVisibility() == View.GONE && detail.m_recyclerview_rightinfo.getAdapter() != null);
        // The short idle lets the lists lay out, so `getChildAt` finds row views.
        TestSupport.idle(100);
        return info;
    }

    private static String value(RecyclerView list, int position) {
        return ((DetailInfoAdapter) list.getAdapter()).m_al_dataset.get(position).m_value;
    }

    private static int chartRequests() throws Exception {
        AtomicInteger count = TestSupport.server().requests.get("/v8/finance");
        return count == null ? 0 : count.get();
    }

    @Test
    public void detailShowsHeaderFiguresAndCharts() throws Exception {
        InformationActivity info = openFromMain("AAPL");
        DetailFragment detail = info.m_detail_fragment;

        assertEquals("AAPL", info.getSupportActionBar().getTitle());
        assertEquals("Apple Inc. - Common Stock", info.getSupportActionBar().getSubtitle());
        assertEquals("189.95", detail.m_tv_stock_price.getText().toString());
        // The change uses the Unicode minus sign U+2212 before the amount, while the percentage
        // keeps an ASCII hyphen.
        assertEquals("\u22121.37 (-0.7161%)", detail.m_tv_pricechange.getText().toString());
        assertEquals(ContextCompat.getColor(info, R.color.bg_down), detail.m_tv_pricechange.getCurrentTextColor());

        RecyclerView left = detail.m_recyclerview_leftinfo, right = detail.m_recyclerview_rightinfo;
        assertEquals("191.00", value(left, 0));
        assertEquals("192.40", value(left, 1));
        assertEquals("199.62", value(left, 2));
        assertEquals("54230000", value(left, 3));
        assertEquals("0.50%", value(right, 0));
        assertEquals("189.20", value(right, 1));
        // Position 2 of the right column is not checked; the test goes straight from 1 to 3.
        assertEquals("2.95T", value(right, 3));
        assertEquals("30.99", value(right, 4));
        TextView volume = left.getChildAt(3).findViewById(R.id.itemd_tv_value);
        assertEquals("54,230,000", volume.getText().toString());

        // Both charts hold 52 points for the span that opens by default, and date labels are
        // two-digit pairs joined by a dash.
        assertEquals(52, detail.m_combined_chart.getData().getDataSets().get(0).getEntries().size());
        assertTrue(detail.m_combined_chart.getData().getXVals().get(0).matches("\\d\\d-\\d\\d"));
        assertEquals(52, detail.m_bar_chart.getData().getDataSets().get(0).getEntries().size());
    }

    @Test
    public void spanTabsReloadTheChartsExceptTheActiveOne() throws Exception {
        InformationActivity info = openFromMain("KO");
        DetailFragment detail = info.m_detail_fragment;
        int before = chartRequests();

        detail.m_tv_span_1_year.performClick();
        TestSupport.idle(200);
        // The 1-year tab is already active, so clicking it makes no request.
        assertEquals(before, chartRequests());

        detail.m_tv_span_1_day.performClick();
        TestSupport.waitFor(() -> detail.m_spin_kit.getVisibility() == View.GONE);
        assertEquals(before + 1, chartRequests());
        assertEquals("2m", detail.m_interval);
        // The 1-day span asks for 2m bars and labels the axis with colon-separated pairs.
        assertTrue(detail.m_combined_chart.getData().getXVals().get(0).matches("\\d\\d:\\d\\d"));

        detail.m_tv_span_5_year.performClick();
        TestSupport.waitFor(() -> detail.m_spin_kit.getVisibility() == View.GONE);
        assertEquals("1mo", detail.m_interval);
        // The 5-year span asks for 1mo bars, giving 5 × 12 = 60 points.
        assertEquals(60, detail.m_combined_chart.getData().getDataSets().get(0).getEntries().size());

        detail.m_tv_span_1_month.performClick();
        TestSupport.waitFor(() -> detail.m_spin_kit.getVisibility() == View.GONE);
        assertEquals("1h", detail.m_interval);
        // Three span changes made three chart requests, one for each tab that was not already
        // active.
        assertEquals(before + 3, chartRequests());
    }

    private static GFQuotesData quote(String symbol) {
        // Builds a quote with only the fields the detail screen reads from the intent; it is
        // passed as its QuotesData supertype.
        GFQuotesData data = new GFQuotesData();
        data.symbol = symbol;
        data.name = symbol;
        data.last_value = "100.00";
        data.value_change = "+1.00";
        data.percent_change = "1.00%";
        return data;
    }

    @Test
    public void shareClassesAreSentWithADashAndMissingFiguresStayBlank() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class);
        // The server is started before the activity is built, so the screen uses its address.
        TestSupport.server();
        intent.putExtra(Constants.KEYS_INTENT_STOCK_ITEM, (QuotesData) quote("BRK.B"));
        InformationActivity info = open(intent);

        // The dot in a share-class symbol is replaced by a dash before the request.
        assertEquals("BRK-B", info.m_detail_fragment.m_symbol);
        // The figures come from the server's response, not from the intent's placeholder price.
        assertEquals("360.50", value(info.m_detail_fragment.m_recyclerview_leftinfo, 0));
        // A figure missing from the response is shown as an empty string rather than a
        // placeholder.
        assertEquals("", value(info.m_detail_fragment.m_recyclerview_rightinfo, 0));
        assertNotNull(info.m_detail_fragment.m_combined_chart.getData());
    }

    @Test
    public void aFailedChartRequestShowsTheToast() throws Exception {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class);
        intent.putExtra(Constants.KEYS_INTENT_STOCK_ITEM, (QuotesData) quote("ZZZZ"));
        // Built without `open`, because a failed fetch may never bind the figure list that `open`
        // waits for.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();

        TestSupport.waitFor(() -> info.m_detail_fragment.m_spin_kit.getVisibility() == View.GONE);
        assertEquals(info.getString(R.string.toast_quotes_not_response), ShadowToast.getTextOfLatestToast());
        // After the failure no chart data is set at all.
        assertNull(info.m_detail_fragment.m_combined_chart.getData());
    }

    private static RSSFragment news(InformationActivity info) throws Exception {
        // Searches the attached fragments for the news tab; if none is attached an AssertionError
        // is thrown.
        for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RSSFragment) {
                RSSFragment rss = (RSSFragment) fragment;
                TestSupport.waitFor(() -> rss.m_adapter_rss.getItemCount() > 0);
                TestSupport.idle(100);
                return rss;
            }
        }
        throw new AssertionError("no news tab");
    }

    @Test
    public void newsListsTheFeedAndOpensAnItemOnlyWhenOnline() throws Exception {
        InformationActivity info = openFromMain("MO");
        RSSFragment rss = news(info);

        assertEquals(3, rss.m_adapter_rss.getItemCount());
        View first = rss.m_recyclerview_rss.getChildAt(0);
        assertEquals("Altria Group Inc (MO): market report 1", ((TextView) first.findViewById(R.id.itemr_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemr_tv_date).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.itemr_tv_description)).getText().toString().startsWith("Altria Group Inc trades at 52.40"));

        ConnectivityManager connectivity = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after simulating being offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rss.m_recyclerview_rss.getChildAt(1).performClick();
        // While offline, tapping an item starts nothing and shows the no-connection toast instead.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(info.getString(R.string.toast_no_connect_internet), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        rss.m_recyclerview_rss.getChildAt(1).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        String link = intent.getStringExtra(Constants.KEYS_INTENT_NEWS_URL);
        // The second item, at index 1, links to the server's `/news/MO/2`, built from the server
        // address held in the system property.
        assertEquals(System.getProperty(Constants.PROPERTY_SERVER) + "/news/MO/2", link);

        NativeActivity page = Robolectric.buildActivity(NativeActivity.class, intent).setup().get();
        // The page screen takes its title from the item and loads the item's link unchanged.
        assertEquals("Altria Group Inc (MO): market report 2", page.getSupportActionBar().getTitle().toString());
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.native_wv_content)).getLastLoadedUrl());

        // a page whose certificate is not trusted stays unloaded, even after OK
        boolean[] proceeded = {false};
        // Only `proceed` is overridden, so the flag records whether the screen ever lets the load
        // continue.
        page.m_webview_listener.onReceivedSslError(page.findViewById(R.id.native_wv_content), new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("site", "unknown", new Date(), new Date()), link));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertFalse(proceeded[0]);
    }

    @Test
    public void chartScreenLoadsTheSymbolsChartAndBackWalksItsHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class);
        intent.putExtra(Constants.KEYS_INTENT_STOCK_SYMBOL, "AAPL");
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        WebView web = chart.findViewById(R.id.chart_wv_content);

        assertEquals("AAPL", chart.getSupportActionBar().getTitle().toString());
        // The page URL is built from the symbol passed in the intent as a query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/chart/?symbol=AAPL"));

        // the user followed a link inside the chart page
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // With two history entries the web view can go back once.
        shadowOf(web).pushEntryToHistory("https://www.tradingview.com/symbols/AAPL/");
        chart.onBackPressed();
        // The first back press is spent on the web view's history and leaves the screen open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(chart.isFinishing());
        chart.onBackPressed();
        // With no history left, the next back press finishes the screen.
        assertTrue(chart.isFinishing());
    }
}
