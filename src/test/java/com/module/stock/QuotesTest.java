/*
 * Checks the main screen's watchlist rows, the index bar and the quote refresh paths: startup
 * load, resolving symbols without a mid, auto-update timing, pull-to-refresh and error handling.
 * Most tests start the main screen through TestSupport and read bound row views or the activity's
 * fields. Two tests call the activity's quote listeners directly to feed chosen index data or a
 * chosen error without going through the network. Price requests are counted on one server path,
 * and each reload adds at least two requests to that count.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.MainActivity;
import com.module.stock.config.Constants;
import com.module.stock.config.Prefs;
import com.module.stock.data.GFIndexQuotesData;
import com.module.stock.data.SymbolData;
import com.module.stock.helper.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.erin.stock_us.R;

/** J2 watchlist quotes, J3 index bar and J4 refresh, through the main screen and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        // Returns the resource id the row's drawable was created from, so arrows can be compared
        // with `R.drawable` ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int priceRequests() throws Exception {
        AtomicInteger count = TestSupport.server().requests.get("/async/finance_wholepage_price_updates");
        return count == null ? 0 : count.get();
    }

    @Test
    public void watchlistShowsOneRowPerSymbolWithItsQuote() throws Exception {
        MainActivity activity = TestSupport.startMain();
        RecyclerView list = activity.findViewById(R.id.main_rv_stockquotes);

        // The seeded watchlist holds seven symbols.
        assertEquals(7, activity.m_stockquotes_adapter.getItemCount());
        View amzn = TestSupport.row(list, R.id.itemsq_tv_symbol, "AMZN");
        assertEquals("Amazon.com, Inc. - Common Stock", text(amzn, R.id.itemsq_tv_company));
        // Watchlist prices use a thousands separator, and the percentage keeps four decimals.
        assertEquals("3,456.78", text(amzn, R.id.itemsq_tv_price));
        assertEquals("+35.66", text(amzn, R.id.itemsq_tv_change));
        assertEquals("1.0423%", text(amzn, R.id.itemsq_tv_percent));
        // The time is shown as hours and minutes followed by AM or PM.
        assertTrue(text(amzn, R.id.itemsq_tv_date).matches("\\d{1,2}:\\d{2}[AP]M"));
        assertEquals(R.drawable.ic_up, image(amzn, R.id.itemsq_iv_arrow));

        View xom = TestSupport.row(list, R.id.itemsq_tv_symbol, "XOM");
        // Negative changes use the Unicode minus sign U+2212.
        assertEquals("\u22120.85", text(xom, R.id.itemsq_tv_change));
        assertEquals(R.drawable.ic_down, image(xom, R.id.itemsq_iv_arrow));
        // Positive, negative and unchanged quotes each get their own arrow.
        assertEquals(R.drawable.ic_no_change, image(TestSupport.row(list, R.id.itemsq_tv_symbol, "KO"), R.id.itemsq_iv_arrow));
    }

    @Test
    public void symbolsWithoutMidAreResolvedBySearchOrDeleted() throws Exception {
        TestSupport.server();
        Prefs.setShowAccessRights(RuntimeEnvironment.getApplication(), true);
        Db.getInstance().addStockSymbol(new SymbolData("MSFT", "Microsoft", "", ""));
        Db.getInstance().addStockSymbol(new SymbolData("BMW", "BMW", "", ""));
        // These symbols are added with an empty mid and exchange, so the app has to resolve them
        // on start.
        Db.getInstance().addStockSymbol(new SymbolData("ZZZZ", "Unknown", "", ""));

        MainActivity activity = TestSupport.startMain();
        // 7 seeded plus 3 added would be 10; the count settles at 8 because two symbols could not
        // be resolved and were deleted.
        TestSupport.waitFor(() -> activity.m_stockquotes_adapter.getItemCount() == 8);

        SymbolData msft = Db.getInstance().getSymbolDatasbySymbol("MSFT");
        // The resolved symbol gets its mid and exchange filled in from the search.
        assertEquals("/m/04kvsqb", msft.getMid());
        assertEquals("NASDAQ", msft.getExchange());
        assertNull(Db.getInstance().getSymbolDatasbySymbol("BMW"));
        assertNull(Db.getInstance().getSymbolDatasbySymbol("ZZZZ"));
        RecyclerView list = activity.findViewById(R.id.main_rv_stockquotes);
        // A RecyclerView binds only rows near the visible area, so position 7 is scrolled in
        // before its row is looked up.
        list.scrollToPosition(7);
        // A price below a thousand shows no separator.
        assertEquals("374.58", text(TestSupport.row(list, R.id.itemsq_tv_symbol, "MSFT"), R.id.itemsq_tv_price));
    }

    @Test
    public void indexBarShowsThreeRowsAndToggles() throws Exception {
        MainActivity activity = TestSupport.startMain();

        assertEquals(View.VISIBLE, activity.m_ll_index.getVisibility());
        assertEquals("Dow Jones Industrial Average", activity.m_tv_index1_name.getText().toString());
        assertEquals("37305.16", activity.m_tv_index1_index.getText().toString());
        // Index changes show the signed amount, followed by the unsigned percentage in
        // parentheses.
        assertEquals("+56.81 (0.15%)", activity.m_tv_index1_change.getText().toString());
        assertEquals("\u221211.84 (0.25%)", activity.m_tv_index2_change.getText().toString());
        // Three index quotes arrived, so the third row is shown.
        assertEquals(View.VISIBLE, activity.m_ll_index_3.getVisibility());

        activity.m_iv_index_control.performClick();
        assertEquals(View.GONE, activity.m_ll_index.getVisibility());
        activity.m_iv_index_control.performClick();
        assertEquals(View.VISIBLE, activity.m_ll_index.getVisibility());
    }

    private static GFIndexQuotesData index(String name, String change, String percent) {
        GFIndexQuotesData data = new GFIndexQuotesData();
        data.name = name;
        data.last_value = "100.00";
        data.value_change = change;
        data.percent_change = percent;
        // The sign field is derived from the change text: a leading "-" means NEGATIVE, and
        // anything else means POSITIVE.
        data.change = change.startsWith("-") ? "NEGATIVE" : "POSITIVE";
        return data;
    }

    @Test
    public void indexPercentIsRoundedUnsignedAndTheSignPicksTheBackground() throws Exception {
        MainActivity activity = TestSupport.startMain();
        ArrayList<GFIndexQuotesData> quotes = new ArrayList<>();
        quotes.add(index("A", "-1.50", "-1.2367%"));
        quotes.add(index("B", "+0.20", "n/a"));

        // Calling the listener directly bypasses the network and the bar's startup data.
        activity.m_gf_index_quotes_listener.onNext(quotes);

        // "-1.2367%" is rounded to two decimals and loses its sign, giving "1.24"; the amount
        // keeps its own "-".
        assertEquals("-1.50 (1.24%)", activity.m_tv_index1_change.getText().toString());
        // A percentage that is not a number passes through as text, with "%" still appended.
        assertEquals("+0.20 (n/a%)", activity.m_tv_index2_change.getText().toString());
        // Only two quotes were given, so the third row is hidden.
        assertEquals(View.GONE, activity.m_ll_index_3.getVisibility());
        int down = ContextCompat.getColor(activity, R.color.bg_down);
        int up = ContextCompat.getColor(activity, R.color.bg_up);
        // The background colour follows the sign field: NEGATIVE gets `bg_down` and POSITIVE gets
        // `bg_up`.
        assertEquals(down, ((GradientDrawable) activity.m_tv_index1_change.getBackground()).getColor().getDefaultColor());
        assertEquals(up, ((GradientDrawable) activity.m_tv_index2_change.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void autoUpdateReloadsEachPeriodWithATenSecondFloorAndDisablesPull() throws Exception {
        Prefs.setQuotesUpdate(RuntimeEnvironment.getApplication(), true);
        Prefs.setUpdatePeriod(RuntimeEnvironment.getApplication(), 5);
        MainActivity activity = TestSupport.startMain();
        // With auto-update on, pull-to-refresh is disabled.
        assertFalse(activity.m_srl_update.isEnabled());

        int before = priceRequests();
        TestSupport.idle(9000);
        Thread.sleep(300);
        // A 5-second period would have fired twice within 9 seconds, yet no request arrived; the
        // sleep gives network work time to show up.
        assertEquals(before, priceRequests());
        TestSupport.idle(1000);
        // At ten seconds a reload fires, so the period is raised to the ten-second floor.
        TestSupport.waitFor(() -> priceRequests() >= before + 2);
    }

    @Test
    public void pullToRefreshReloadsWhenAutoUpdateIsOff() throws Exception {
        MainActivity activity = TestSupport.startMain();
        assertTrue(activity.m_srl_update.isEnabled());
        int before = priceRequests();

        // The pull callback is called directly instead of simulating a swipe gesture.
        activity.onRefresh();
        TestSupport.idle(300);

        TestSupport.waitFor(() -> priceRequests() >= before + 2 && !activity.m_srl_update.isRefreshing());
        // With auto-update off, finishing a refresh leaves no periodic update message queued.
        assertFalse(activity.m_handler_quotesupdate.hasMessages(MainActivity.HANDLER_QUOTES_UPDATE));
    }

    @Test
    public void unauthorizedRetriesAndOtherErrorsShowTheToast() throws Exception {
        MainActivity activity = TestSupport.startMain();
        int before = priceRequests();

        // An unauthorized error triggers a single retry request rather than a toast.
        activity.m_gf_quotes_listener.onError("HTTP 401 Unauthorized");
        TestSupport.waitFor(() -> priceRequests() == before + 1);

        String server = System.getProperty(Constants.PROPERTY_SERVER);
        // An unreachable port makes the next refresh fail; the finally block restores the address
        // so later tests still reach the server.
        System.setProperty(Constants.PROPERTY_SERVER, "http://127.0.0.1:1");
        try {
            // Earlier toasts are cleared so the wait only sees one raised by this refresh.
            ShadowToast.reset();
            activity.onRefresh();
            TestSupport.idle(300);
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty(Constants.PROPERTY_SERVER, server);
        }
        assertEquals(activity.getString(R.string.toast_quotes_not_response), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.m_spin_kit.getVisibility());
        assertFalse(activity.m_srl_update.isRefreshing());
        // After the failure the spinner is hidden, the refresh indicator stops and the update
        // handler remains in place.
        assertNotNull(activity.m_handler_quotesupdate);
    }
}
