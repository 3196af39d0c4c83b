/*
 * Runs the quote features with Constants.PRIORITY_SERVICE set to the Robinhood service, against
 * the server from TestSupport.server(). That server keeps a request counter for each path, which
 * lets the tests count how many retries an error causes. The tests drive MainActivity,
 * SearchResultActivity and FloatingService through their views and listener fields. They call the
 * historicals, fundamentals and market hours requests directly with listeners, and feed raw JSON
 * to CleanGsonResponseBodyConverter. The service choice is a static field, so each test sets it
 * first and tearDown puts the Google service back and resets TestSupport state; otherwise later
 * tests would inherit Robinhood.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.stock.activity.MainActivity;
import com.module.stock.activity.SearchResultActivity;
import com.module.stock.api.converter.CleanGsonResponseBodyConverter;
import com.module.stock.api.robinhood.RequestRHFundamentals;
import com.module.stock.api.robinhood.RequestRHHistoricals;
import com.module.stock.api.robinhood.RequestRHMarketHours;
import com.module.stock.config.Constants;
import com.module.stock.data.RHFundamentalsData;
import com.module.stock.data.RHHistoricalsData;
import com.module.stock.data.RHMarketHoursData;
import com.module.stock.data.RHQuotesData;
import com.module.stock.data.SymbolData;
import com.module.stock.helper.Db;
import com.module.stock.listener.IRHFundamentalsListener;
import com.module.stock.listener.IRHHistoricalsListener;
import com.module.stock.listener.IRHMarketHoursListener;
import com.module.stock.service.FloatingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.erin.stock_us.R;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** J14 the Robinhood quote service: quotes, search, floating quote, the other calls, the converter. */
@RunWith(RobolectricTestRunner.class)
public class RobinhoodTest {

    /**
     * Runs before each test, so the service choice is in place before any activity or request in
     * the test starts.
     */
    @Before
    public void useRobinhood() {
        Constants.PRIORITY_SERVICE = Constants.QUOTES_SERVICE_ROBINHOOD;
    }

    /**
     * Undoes every global change a test here can make: the service choice, the overlay permission
     * granted by the floating quote test, and the shared TestSupport state.
     */
    @After
    public void tearDown() {
        Constants.PRIORITY_SERVICE = Constants.QUOTES_SERVICE_GOOGLE;
        ShadowSettings.setCanDrawOverlays(false);
        TestSupport.reset();
    }

    /**
     * Reads the counter the test server keeps for a path fragment. A path that was never requested
     * has no map entry yet, so null counts as zero instead of failing.
     */
    private static int requests(String kind) throws Exception {
        AtomicInteger count = TestSupport.server().requests.get(kind);
        return count == null ? 0 : count.get();
    }

    @Test
    public void watchlistRowsComeFromRobinhoodQuotes() throws Exception {
        MainActivity activity = TestSupport.startMain();
        // The watchlist holds seven symbols; waiting for all seven means every quote has arrived
        // before any row is read.
        TestSupport.waitFor(() -> activity.m_stockquotes_adapter.getItemCount() == 7);
        assertTrue(activity.m_stockquotes_adapter.getItem(0) instanceof RHQuotesData);

        View amzn = TestSupport.row(activity.m_recyclerview_stockquotes, R.id.itemsq_tv_symbol, "AMZN");
        // The rows show the formatting applied to Robinhood numbers: a grouped price with two
        // decimals, a signed change and a percent sign. The time is checked only by its "hh:mm AM"
        // shape, since it depends on when the quote is taken.
        assertEquals("Amazon.com, Inc. - Common Stock", ((TextView) amzn.findViewById(R.id.itemsq_tv_company)).getText().toString());
        assertEquals("3,456.78", ((TextView) amzn.findViewById(R.id.itemsq_tv_price)).getText().toString());
        assertEquals("+35.66", ((TextView) amzn.findViewById(R.id.itemsq_tv_change)).getText().toString());
        assertEquals("1.04%", ((TextView) amzn.findViewById(R.id.itemsq_tv_percent)).getText().toString());
        assertTrue(((TextView) amzn.findViewById(R.id.itemsq_tv_date)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
        View xom = TestSupport.row(activity.m_recyclerview_stockquotes, R.id.itemsq_tv_symbol, "XOM");
        assertEquals("-0.85", ((TextView) xom.findViewById(R.id.itemsq_tv_change)).getText().toString());
        // A negative change such as -0.85 selects the down arrow drawable, which is checked
        // through the resource id it was created from.
        assertEquals(R.drawable.ic_down, shadowOf(((ImageView) xom.findViewById(R.id.itemsq_iv_arrow)).getDrawable()).getCreatedFromResId());

        // Calling onError on the activity's quotes listener must cause exactly one new /quotes/
        // request; the wait ends as soon as the counter moves by one.
        int before = requests("/quotes/");
        activity.m_rh_quotes_listener.onError("HTTP 401 Unauthorized");
        TestSupport.waitFor(() -> requests("/quotes/") == before + 1);
    }

    @Test
    public void searchListsRobinhoodInstrumentsAndAddsTheCheckedOnes() throws Exception {
        MainActivity main = TestSupport.startMain();
        TestSupport.menu(main, R.id.action_search);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.m_searchview.setQuery("micro", true);
        // A hidden spinner marks the end of the search; the extra 200 ms lets the posted list
        // updates bind the rows.
        TestSupport.waitFor(() -> search.m_spin_kit.getVisibility() == View.GONE);
        TestSupport.idle(200);

        assertEquals(1, search.m_l_searches.size());
        RecyclerView list = search.findViewById(R.id.searchresult_rv_contents);
        View row = TestSupport.row(list, R.id.itemsr_tv_info, "MSFT");
        assertEquals("Microsoft", ((TextView) row.findViewById(R.id.itemsr_tv_company)).getText().toString());
        // Touching the row checks it, so the add button stores that instrument.
        TestSupport.touch(list, row, 0);
        search.findViewById(R.id.searchresult_btn_add).performClick();

        SymbolData msft = Db.getInstance().getSymbolDatasbySymbol("MSFT");
        // The stored symbol takes its exchange code and company name from the instrument data
        // returned by the search.
        assertEquals("XNAS", msft.getExchange());
        assertEquals("Microsoft", msft.getCompanyName());

        int before = requests("/instruments/");
        // The spinner is made visible by hand so the test can show that the first error hides it.
        search.m_spin_kit.setVisibility(View.VISIBLE);
        search.m_rh_instrument_listener.onError("HTTP 401 Unauthorized");
        search.m_rh_instrument_listener.onError("HTTP 401 Unauthorized");
        assertEquals(View.GONE, search.m_spin_kit.getVisibility());
        // Two errors in a row must cause only one retry. The sleep and idle give a second retry
        // time to reach the server, so the last assert shows none did.
        TestSupport.waitFor(() -> requests("/instruments/") == before + 1);
        Thread.sleep(300);
        TestSupport.idle(0);
        assertEquals(before + 1, requests("/instruments/"));
    }

    @Test
    public void floatingQuoteComesFromRobinhood() throws Exception {
        // Overlay permission is granted so that the symbol menu's second item (index 1) starts
        // FloatingService instead of asking for permission.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = TestSupport.startMain();
        RecyclerView list = main.m_recyclerview_stockquotes;
        TestSupport.touch(list, TestSupport.row(list, R.id.itemsq_tv_symbol, "GOOGL"), 0);
        ListView items = ((AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_MENU_SYMBOL)).getDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built from the intent the menu click started, so it receives the symbol
        // chosen on the main screen.
        FloatingService service = Robolectric.buildService(FloatingService.class, start).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> service.m_tv_price.getText().length() > 0);
        // The floating view shows the price without grouping, unlike the watchlist row.
        assertEquals("2834.50", service.m_tv_price.getText().toString());
        assertEquals("Alphabet Inc. Class A Common Stock", service.m_tv_company.getText().toString());
        assertEquals("1.19%", service.m_tv_percent.getText().toString());

        // Two errors on the service's quotes listener must cause a single retry, as checked for
        // the search screen.
        int before = requests("/quotes/");
        service.m_rh_quotes_listener.onError("HTTP 401 Unauthorized");
        service.m_rh_quotes_listener.onError("HTTP 401 Unauthorized");
        TestSupport.waitFor(() -> requests("/quotes/") == before + 1);
        Thread.sleep(300);
        TestSupport.idle(0);
        assertEquals(before + 1, requests("/quotes/"));
    }

    @Test
    public void historicalsFundamentalsAndMarketHoursReachTheirListeners() throws Exception {
        // The server is started explicitly because these requests are made without any activity.
        TestSupport.server();
        // One-element arrays act as mutable holders that the anonymous listeners can write into.
        final Object[] got = new Object[3];
        final String[] error = new String[1];
        new RequestRHHistoricals("IBM", "day", "year").getHistoricals(new IRHHistoricalsListener() {
            public void onError(String e) { error[0] = e; }
            public void onNext(ArrayList<RHHistoricalsData> data) {
                // onNext must be delivered on the main looper, so listeners can touch views
                // directly.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                got[0] = data;
            }
        });
        new RequestRHFundamentals("KO,VZ").getFundamentals(new IRHFundamentalsListener() {
            public void onError(String e) { error[0] = e; }
            public void onNext(ArrayList<RHFundamentalsData> data) { got[1] = data; }
        });
        new RequestRHMarketHours("XNYS", "2026-12-19").getMarketHours(new IRHMarketHoursListener() {
            public void onError(String e) { error[0] = e; }
            public void onNext(RHMarketHoursData data) { got[2] = data; }
        });
        // The wait ends when all three results are in, or as soon as any error arrives, so a
        // failing request does not hang the test.
        TestSupport.waitFor(() -> got[0] != null && got[1] != null && got[2] != null || error[0] != null);
        assertNull(error[0]);

        @SuppressWarnings("unchecked") ArrayList<RHHistoricalsData> points = (ArrayList<RHHistoricalsData>) got[0];
        // A year of daily points gives 365 entries; the last one is the most recent close.
        assertEquals(365, points.size());
        assertEquals("161.96", points.get(points.size() - 1).getClosePrice());
        @SuppressWarnings("unchecked") ArrayList<RHFundamentalsData> fundamentals = (ArrayList<RHFundamentalsData>) got[1];
        // The comma-separated symbol list gives one entry per symbol, in request order.
        assertEquals(2, fundamentals.size());
        assertEquals("62.75", fundamentals.get(0).getOpen());
        assertEquals("40.80", fundamentals.get(1).getOpen());
        RHMarketHoursData hours = (RHMarketHoursData) got[2];
        assertEquals("2026-12-19", hours.getDate());
        assertEquals("false", hours.getIsOpen());
        // The next open hours field is a link that ends with the hours path for the exchange's
        // next open day.
        assertTrue(hours.getNextOpenHours().endsWith("/markets/XNYS/hours/2026-12-21/"));

        // An unknown market code makes the server answer 404, which reaches onError with the
        // status in its message.
        new RequestRHMarketHours("XXXX", "2026-12-18").getMarketHours(new IRHMarketHoursListener() {
            public void onError(String e) { error[0] = e; }
            public void onNext(RHMarketHoursData data) { got[2] = null; }
        });
        TestSupport.waitFor(() -> error[0] != null);
        assertTrue(error[0].contains("404"));
    }

    /**
     * Wraps the JSON text in a ResponseBody and runs it through CleanGsonResponseBodyConverter
     * with a plain Gson adapter for the requested type. This checks the cleaning without a network
     * call.
     */
    private static <T> T convert(String body, TypeToken<T> type) throws Exception {
        CleanGsonResponseBodyConverter<T> converter = new CleanGsonResponseBodyConverter<>(new Gson().getAdapter(type));
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void converterCleansEachServicesAnswers() throws Exception {
        TypeToken<ArrayList<RHQuotesData>> quotes = new TypeToken<ArrayList<RHQuotesData>>() {};
        // the results wrapper and null entries are dropped, null values become "null"
        ArrayList<RHQuotesData> list = convert("{\"next\":null,\"results\":[{\"symbol\":\"KO\",\"bid_price\":null,\"ask_size\":3},null,{\"symbol\":\"VZ\",\"ask_size\":4}]}", quotes);
        assertEquals(2, list.size());
        assertEquals("KO", list.get(0).getSymbol());
        assertEquals("null", list.get(0).getBidPrice());
        assertEquals(4, list.get(1).getAskSize());
        // an empty result list
        assertEquals(0, convert("{\"results\":[]}", quotes).size());
        // a single object stays as it is
        assertEquals("2026-12-18", convert("{\"date\":\"2026-12-18\",\"is_open\":true}", TypeToken.get(RHMarketHoursData.class)).getDate());

        // With the Google service as priority, a body that starts with a "//" comment still yields
        // its array entry.
        Constants.PRIORITY_SERVICE = Constants.QUOTES_SERVICE_GOOGLE;
        assertNotNull(convert("// [{\"symbol\":\"KO\"}]", quotes).get(0));
    }
}
