/*
 * Covers the search and add flow. openSearch starts the main screen, picks its search item and
 * builds SearchResultActivity from the intent started for a result. query submits text, waits for
 * the spinner to go and idles so the result list binds. One test checks that results are limited
 * to US exchanges, that checked rows are stored and that the main list reloads on return. The
 * other checks the toast shown for an empty query and the one shown for an empty selection.
 * tearDown resets the shared TestSupport state.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.MainActivity;
import com.module.stock.activity.SearchResultActivity;
import com.module.stock.data.SearchesData;
import com.module.stock.helper.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.erin.stock_us.R;

/** J8 search and add, from the main screen's search item through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Kept so the test can later hand the search screen's result back to the main screen.
     */
    private MainActivity m_main;

    private SearchResultActivity openSearch() throws Exception {
        m_main = TestSupport.startMain();
        TestSupport.menu(m_main, R.id.action_search);
        // The main screen starts search for a result, so the intent is read from the for-result
        // queue.
        Intent intent = shadowOf(m_main).getNextStartedActivityForResult().intent;
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TestSupport.idle(0);
        return search;
    }

    private static void query(SearchResultActivity search, String text) throws Exception {
        search.m_searchview.setQuery(text, true);
        // A GONE spinner marks the end of the search; the 200 ms idle lets the adapter's posted
        // updates run.
        TestSupport.waitFor(() -> search.m_spin_kit.getVisibility() == View.GONE);
        TestSupport.idle(200);
    }

    @Test
    public void checkedUsResultsAreAddedToTheSelectedGroupAndQuoted() throws Exception {
        SearchResultActivity search = openSearch();
        query(search, "s&p 500");
        assertEquals(1, search.m_l_searches.size());
        assertEquals("SPY", search.m_l_searches.get(0).getSymbol());
        // A one-letter query returns many results. The loop checks that each one is on one of the
        // three US exchanges and that SPY is still among them.
        query(search, "s");

        boolean spy = false;
        for (SearchesData data : search.m_l_searches) {
            assertTrue(data.getExchange().matches("NYSE|NASDAQ|NYSEARCA"));
            spy |= data.getSymbol().equals("SPY");
        }
        assertTrue(spy);
        RecyclerView list = search.findViewById(R.id.searchresult_rv_contents);
        TestSupport.touch(list, TestSupport.row(list, R.id.itemsr_tv_info, "SPY"), 0);
        TestSupport.touch(list, TestSupport.row(list, R.id.itemsr_tv_info, "MSFT"), 0);
        search.findViewById(R.id.searchresult_btn_add).performClick();

        assertEquals(search.getString(R.string.toast_added), ShadowToast.getTextOfLatestToast());
        // Checked symbols are stored with group id 0, and SPY keeps the exchange given by the
        // search result.
        assertEquals(0, Db.getInstance().getSymbolDatasbySymbol("SPY").getGroupId());
        assertEquals("NYSEARCA", Db.getInstance().getSymbolDatasbySymbol("SPY").getExchange());
        assertNotNull(Db.getInstance().getSymbolDatasbySymbol("MSFT"));
        // IBM was never checked, so it is not stored.
        assertNull(Db.getInstance().getSymbolDatasbySymbol("IBM"));

        search.finish();
        // The main screen reloads even on RESULT_CANCELED: the seven earlier rows plus the two
        // added symbols make nine.
        shadowOf(m_main).receiveResult(new Intent(m_main, SearchResultActivity.class), Activity.RESULT_CANCELED, null);
        TestSupport.idle(300);
        TestSupport.waitFor(() -> m_main.m_stockquotes_adapter.getItemCount() == 9);
    }

    @Test
    public void emptyQueryNoResultsAndNothingCheckedEachSayWhy() throws Exception {
        SearchResultActivity search = openSearch();

        // Going with an empty query only shows the input toast.
        TestSupport.menu(search, R.id.action_go);
        assertEquals(search.getString(R.string.toast_input_search_word), ShadowToast.getTextOfLatestToast());

        // a check made on the previous results does not carry over to the next search
        query(search, "s");
        RecyclerView list = search.findViewById(R.id.searchresult_rv_contents);
        TestSupport.touch(list, TestSupport.row(list, R.id.itemsr_tv_info, "SPY"), 0);
        // A query with no results shows the no-data view and empties the list.
        query(search, "BMW");
        assertEquals(View.VISIBLE, search.m_tv_nodata.getVisibility());
        assertEquals(0, search.m_l_searches.size());

        // Adding now reports that nothing is selected, which shows the SPY check from the earlier
        // list was dropped.
        search.findViewById(R.id.searchresult_btn_add).performClick();
        assertEquals(search.getString(R.string.toast_no_items_selected), ShadowToast.getTextOfLatestToast());
    }
}
