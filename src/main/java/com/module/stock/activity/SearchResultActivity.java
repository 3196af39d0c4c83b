/*
 * Lets the user type a stock search into the toolbar's SearchView, fetches matching instruments,
 * and shows them in a checkable list whose ticked rows can be saved as symbols to Db.
 * Constants.PRIORITY_SERVICE selects whether RequestGFSearch or RequestRHInstrument runs. A search
 * starts on keyboard submit or from the go menu item, which reuses the last text seen by
 * onQueryTextChange. Results arrive through two listener fields. Each one replaces the shared
 * m_l_searches list, clears the adapter's checks and asks HandlerSearchResult to refresh the
 * adapter 100 ms later. Collapsing the search view closes the activity.
 */
package com.module.stock.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.module.stock.adapter.SearchResultAdapter;
import com.module.stock.api.google.RequestGFSearch;
import com.module.stock.api.robinhood.RequestRHInstrument;
import com.module.stock.config.Constants;
import com.module.stock.data.GFSearchData;
import com.module.stock.data.RHInstrumentData;
import com.module.stock.data.SearchesData;
import com.module.stock.data.SymbolData;
import com.module.stock.helper.Db;
import com.module.stock.listener.IGFSearchListener;
import com.module.stock.listener.IRHInstrumentListener;
import com.module.stock.listener.RecyclerItemClickListener;
import com.module.stock.utils.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class SearchResultActivity extends BaseActivity implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, View.OnClickListener {

    /**
     * Message code that searchResultHandleMessage turns into notifyDataSetChanged on the adapter.
     */
    public static final int HANDLER_ADAPTER_REFRESH 										= 300;

    /**
     * Created in onCreate, before any list tap or search result can post to it.
     */
    public HandlerSearchResult m_handler_searchresult;

    public MenuItem m_menuitem_search;
    public MenuItem m_menuitem_go;
    public SearchView m_searchview;

    public RecyclerView m_recyclerview_searchresult;
    public RecyclerView.LayoutManager m_layout_manager;
    public SearchResultAdapter m_searchresult_adapter;

    public TextView m_tv_nodata;
    public SpinKitView m_spin_kit;

    /**
     * The adapter receives this same list instance, so clearing or filling it here changes what
     * the list shows once the adapter is notified.
     */
    public ArrayList<SearchesData> m_l_searches 							= new ArrayList<>();

    /**
     * Latest text from onQueryTextChange, used by the go item and by the 401 retry; it stays null
     * until the user types.
     */
    public String m_search_text;

    /**
     * Allows the RH listener only one automatic retry after an error whose message contains 401.
     * It is reset on success and after the final error.
     */
    public boolean m_b_retried_401 = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);

        m_handler_searchresult = new HandlerSearchResult(this);

        initToolbar(R.id.toolbar);
        findViewById(R.id.searchresult_btn_add).setOnClickListener(this);

        m_recyclerview_searchresult = findViewById(R.id.searchresult_rv_contents);
        m_recyclerview_searchresult.setHasFixedSize(true);
        m_layout_manager = new LinearLayoutManager(this);
        m_recyclerview_searchresult.setLayoutManager(m_layout_manager);

        m_searchresult_adapter = new SearchResultAdapter(this, m_l_searches);
        m_recyclerview_searchresult.setAdapter(m_searchresult_adapter);

        m_recyclerview_searchresult.addOnItemTouchListener(
                new RecyclerItemClickListener(this, m_recyclerview_searchresult ,new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        // Toggles the tapped row's check state, then refreshes through the handler
                        // after 100 ms instead of notifying the adapter directly.
                        m_searchresult_adapter.setChecked(position, !m_searchresult_adapter.isChecked(position));
                        m_handler_searchresult.sendEmptyMessageDelayed(HANDLER_ADAPTER_REFRESH, 100);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

        m_tv_nodata = findViewById(R.id.searchresult_tv_nodata);
        m_spin_kit = findViewById(R.id.spin_kit);
    }

    @Override
    public void onResume() {
        // Passing 0, 0 turns off the enter and exit transition animations.
        overridePendingTransition(0, 0);
    	super.onResume();
    }

    @Override
    public void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchresult, menu);

        m_menuitem_search = menu.findItem(R.id.action_search);
        m_menuitem_go = menu.findItem(R.id.action_go);

        // The menu's search item must have a SearchView action view, or this cast throws.
        m_searchview = (SearchView) m_menuitem_search.getActionView();
        m_searchview.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(m_menuitem_search, this);

        // Expanding straight away shows the search field as soon as the menu is built. Collapsing
        // it later closes the activity through onMenuItemActionCollapse.
        m_menuitem_search.expandActionView();

        // Change the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if(item.equals(m_menuitem_go)) {
        	
			// Uses the text last reported by onQueryTextChange. A null or empty text shows a toast
			// instead of starting a search.
			if(m_search_text != null && m_search_text.length() > 0) {
				
				m_spin_kit.setVisibility(View.VISIBLE);

                // PRIORITY_SERVICE picks which request runs, and each request reports back to its
                // own listener field below.
                int service = Constants.PRIORITY_SERVICE;
                if(service == Constants.QUOTES_SERVICE_GOOGLE) {
                    RequestGFSearch rgf_search = new RequestGFSearch(m_gf_search_listener);
                    rgf_search.execute(m_search_text);
                } else if(service == Constants.QUOTES_SERVICE_ROBINHOOD) {
                    RequestRHInstrument rrh_instrument = new RequestRHInstrument(m_search_text);
                    rrh_instrument.getInstrument(m_rh_instrument_listener);
                }
			} else {
				Toast.makeText(this, R.string.toast_input_search_word, Toast.LENGTH_SHORT).show();
			}
        }
        
        // The go item also falls through to the superclass, and its return value is used.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Common.LOGD("[onQueryTextSubmit] "+query);
        
        // Same dispatch as the go item, but uses the submitted query string instead of the stored
        // text.
        if(query != null && query.length() > 0) {
			
        	m_spin_kit.setVisibility(View.VISIBLE);

            int service = Constants.PRIORITY_SERVICE;
            if(service == Constants.QUOTES_SERVICE_GOOGLE) {
                RequestGFSearch rgf_search = new RequestGFSearch(m_gf_search_listener);
                rgf_search.execute(query);
            } else if(service == Constants.QUOTES_SERVICE_ROBINHOOD) {
                RequestRHInstrument rrh_instrument = new RequestRHInstrument(query);
                rrh_instrument.getInstrument(m_rh_instrument_listener);
            }
		} else {
			Toast.makeText(this, R.string.toast_input_search_word, Toast.LENGTH_SHORT).show();
		}
        
        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {
        Common.LOGD("[onQueryTextChange] "+newText);
        // Stored on every change so the go item and the 401 retry can reuse it.
        m_search_text = newText;
        return false;
    }

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true lets the expand go ahead.
		return true;
	}
	
	@Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
    	Common.LOGD("[onMenuItemActionCollapse]");
    	// Closing the search view ends the whole activity, so collapsing search leaves this
    	// screen.
    	finish();
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        Common.LOGD("[SearchResultActivity][onConfigurationChanged]");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.searchresult_btn_add) {

            boolean isAny = false;
            // getCheckedData maps list positions to checked flags. Only entries whose value is
            // true are saved, and each key is used as an index into m_l_searches.
            SparseBooleanArray items = m_searchresult_adapter.getCheckedData();
            for(int i = items.size() - 1; i >= 0; i--) {
                if(items.get(items.keyAt(i))) {
                    // A key beyond the current list size would throw here, which is why both
                    // listeners clear the checks whenever they replace the list.
                    SearchesData searches = m_l_searches.get(items.keyAt(i));

                    if(searches != null) {
                        // Each ticked result becomes a SymbolData built from its symbol, name,
                        // exchange and mid, and is written through Db.
                        SymbolData symbol = new SymbolData(searches.getSymbol(), searches.getName(), searches.getExchange(), searches.getMid());
                        Db.getInstance().addStockSymbol(symbol);
                        isAny = true;
                    }
                }
            }
            // After a save, the list is emptied and the checks are cleared, so the same rows
            // cannot be added twice from this screen. The delayed refresh then shows the empty
            // list.
            if(isAny) {
                m_searchresult_adapter.clearChecked();
                m_l_searches.clear();
                m_handler_searchresult.sendEmptyMessageDelayed(HANDLER_ADAPTER_REFRESH, 100);
                Toast.makeText(this, R.string.toast_added, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.toast_no_items_selected, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Receives RequestGFSearch results and hides the spinner on both the error and the success
     * path.
     */
    public IGFSearchListener m_gf_search_listener = new IGFSearchListener() {
        @Override
        public void onError(String message) {

            m_spin_kit.setVisibility(View.GONE);

            Common.LOGE("[lError] "+message);
            Toast.makeText(SearchResultActivity.this, R.string.toast_quotes_not_response, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNext(ArrayList<GFSearchData> searchesDataArray) {
            m_spin_kit.setVisibility(View.GONE);

            m_l_searches.clear();
            m_searchresult_adapter.clearChecked();

            int SIZE = searchesDataArray.size();
            for(int i = 0; i < SIZE; i++) {
                GFSearchData quotesData = searchesDataArray.get(i);

                // Keeps only rows whose exchange is NYSE, NASDAQ or NYSEARCA, ignoring case. A
                // null exchange never matches, because equalsIgnoreCase on a literal returns false
                // for null. A response with none of these ends in the no-data view.
                if("NYSE".equalsIgnoreCase(quotesData.getExchange()) || "NASDAQ".equalsIgnoreCase(quotesData.getExchange()) || "NYSEARCA".equalsIgnoreCase(quotesData.getExchange())) {
                    m_l_searches.add(quotesData);
                }
            }

            // The list and the no-data text are shown as opposites, and a refresh is posted only
            // when there are rows to show.
            if(m_l_searches.size() > 0) {
                m_tv_nodata.setVisibility(View.GONE);
                m_recyclerview_searchresult.setVisibility(View.VISIBLE);
                m_handler_searchresult.sendEmptyMessageDelayed(HANDLER_ADAPTER_REFRESH, 100);
            } else {
                m_tv_nodata.setVisibility(View.VISIBLE);
                m_recyclerview_searchresult.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Receives RequestRHInstrument results and, unlike the GF listener, applies no exchange
     * filter.
     */
    public IRHInstrumentListener m_rh_instrument_listener = new IRHInstrumentListener() {

        @Override
        public void onError(String message) {
            Common.LOGE("[IRHInstrumentListener] "+"message = "+message);

            // The first 401 error sends exactly one new request with the stored search text and
            // leaves the spinner showing. A second 401 or any other error goes to the else branch.
            // For example, a 401 followed by another 401 shows the no-data view and resets the
            // flag.
            if(message != null && message.contains("401") && !m_b_retried_401) {

                m_b_retried_401 = true;
                RequestRHInstrument rrh_instrument = new RequestRHInstrument(m_search_text);
                rrh_instrument.getInstrument(m_rh_instrument_listener);
            } else {

                // Reset so that the next search gets its own retry.
                m_b_retried_401 = false;
                m_spin_kit.setVisibility(View.GONE);

                m_tv_nodata.setVisibility(View.VISIBLE);
                m_recyclerview_searchresult.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNext(ArrayList<RHInstrumentData> rhInstrumentArray) {

            m_b_retried_401 = false;
            m_spin_kit.setVisibility(View.GONE);

            // Clearing and then adding keeps the same list instance the adapter holds.
            m_l_searches.clear();
            m_searchresult_adapter.clearChecked();
            m_l_searches.addAll(rhInstrumentArray);

            if(m_l_searches.size() > 0) {
                m_tv_nodata.setVisibility(View.GONE);
                m_recyclerview_searchresult.setVisibility(View.VISIBLE);
                m_handler_searchresult.sendEmptyMessageDelayed(HANDLER_ADAPTER_REFRESH, 100);
            } else {
                m_tv_nodata.setVisibility(View.VISIBLE);
                m_recyclerview_searchresult.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Runs on the main thread, where the handler was created in onCreate. HANDLER_ADAPTER_REFRESH
     * is the only code it acts on.
     */
    private void searchResultHandleMessage(Message msg) {
        Common.LOGD("[searchResultHandleMessage] what = "+msg.what);

        switch (msg.what) {
            case HANDLER_ADAPTER_REFRESH:
                m_searchresult_adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Static nested handler that holds the activity through a WeakReference, so delayed messages
     * do not keep a finished activity reachable.
     */
    public static class HandlerSearchResult extends Handler {

        public final WeakReference<SearchResultActivity> m_activity;

        public HandlerSearchResult(SearchResultActivity activity) {
            m_activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultActivity activity = m_activity.get();
            // A message delivered after the activity has been collected is dropped.
            if(activity != null) {
                activity.searchResultHandleMessage(msg);
            }
        }

    }

}
