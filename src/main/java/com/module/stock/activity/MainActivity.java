/*
 * Runs the main watch-list screen. It shows quotes for the symbols of the group saved in Prefs, a
 * panel of up to three market indices, and a navigation drawer of groups that can be switched,
 * added, renamed and deleted. Every quote refresh goes through HandlerQuotesUpdate: lifecycle
 * callbacks, pull-to-refresh, group changes and returning screens post HANDLER_QUOTES_UPDATE,
 * which calls getStockQuotes and, while auto-update is on, posts itself again. getStockQuotes
 * first looks up missing mids through RequestGFSearch, one symbol per round, and only then
 * requests quotes from the service picked by Constants.PRIORITY_SERVICE. The listener callbacks
 * refill m_stockquotes_datas, the list the adapter also holds. Dialogs are found or created by tag
 * and report back through listener classes that hold a WeakReference to the activity.
 */
package com.module.stock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.module.stock.adapter.NaviMenuAdapter;
import com.module.stock.adapter.StockQuotesAdapter;
import com.module.stock.api.google.RequestGFIndexQuotes;
import com.module.stock.api.google.RequestGFQuotes;
import com.module.stock.api.google.RequestGFSearch;
import com.module.stock.api.robinhood.RequestRHQuotes;
import com.module.stock.callback.SimpleItemTouchHelperCallback;
import com.module.stock.config.Constants;
import com.module.stock.config.Prefs;
import com.module.stock.data.GFIndexQuotesData;
import com.module.stock.data.GFQuotesData;
import com.module.stock.data.GFSearchData;
import com.module.stock.data.GroupData;
import com.module.stock.data.QuotesData;
import com.module.stock.data.RHQuotesData;
import com.module.stock.data.SymbolData;
import com.module.stock.dlg.DialogInput;
import com.module.stock.dlg.DialogList;
import com.module.stock.dlg.DialogMessage;
import com.module.stock.helper.Db;
import com.module.stock.listener.IGFIndexQuotesListener;
import com.module.stock.listener.IGFQuotesListener;
import com.module.stock.listener.IGFSearchListener;
import com.module.stock.listener.IRHQuotesListener;
import com.module.stock.listener.ISwipeListener;
import com.module.stock.listener.RecyclerItemClickListener;
import com.module.stock.service.FloatingService;
import com.module.stock.utils.AdInterstitialUtils;
import com.module.stock.utils.Common;
import com.module.stock.utils.GlobalAppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import kr.co.erin.stock_us.R;

/**
 * Implements OnRefreshListener for pull-to-refresh, OnClickListener for the index toggle, the
 * delete button and the drawer entries, and ISwipeListener, whose onSelected and onClear turn
 * pull-to-refresh off and on.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ISwipeListener {

    /**
     * Fragment tags. Each show method looks for a dialog with its tag before creating one, so a
     * dialog already shown, or one the FragmentManager restored, is reused and never doubled.
     */
    public static final String              TAG_DIALOG_SHOW_PERMISSION              = "TAG_DIALOG_SHOW_PERMISSION";
    public static final String              TAG_DIALOG_MENU_SYMBOL                  = "TAG_DIALOG_MENU_SYMBOL";
    public static final String              TAG_DIALOG_OVERLAY_PERMISSION           = "TAG_DIALOG_OVERLAY_PERMISSION";
    public static final String              TAG_DIALOG_ADD_GROUP                    = "TAG_DIALOG_ADD_GROUP";
    public static final String              TAG_DIALOG_DELETE_SYMBOL                = "TAG_DIALOG_DELETE_SYMBOL";
    public static final String              TAG_DIALOG_MENU_GROUP                   = "TAG_DIALOG_MENU_GROUP";
    public static final String              TAG_DIALOG_RENAME_GROUP                 = "TAG_DIALOG_RENAME_GROUP";
    public static final String              TAG_DIALOG_DELETE_GROUP                 = "TAG_DIALOG_DELETE_GROUP";

    /**
     * Message codes for m_handler_quotesupdate. Every place that posts one of them first removes
     * pending messages with the same code, so at most one of each code is queued at any time.
     */
    public static final int                 HANDLER_QUOTES_UPDATE                   = 300;
    public static final int                 HANDLER_SHOW_INTERSTITIAL_AD            = 310;

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them to
     * reschedule quotes, to close the app from settings, or to finish opening the floating window.
     */
    public static final int                 REQUEST_SEARCH                          = 400;
    public static final int                 REQUEST_SETTINGS                        = 410;
    public static final int                 REQUEST_INFORMATION                     = 420;
    public static final int                 REQUEST_PERMISSION_DRAW_OVERLAY         = 430;

    public SpinKitView                      m_spin_kit;
    public RecyclerView                     m_recyclerview_stockquotes;
    public StockQuotesAdapter               m_stockquotes_adapter;
    /**
     * The same list object is handed to StockQuotesAdapter in onCreate. Listeners clear and refill
     * it in place, and setData plus notifyDataSetChanged then redraw the rows.
     */
    public ArrayList<QuotesData>            m_stockquotes_datas                     = new ArrayList<>();
    /**
     * Symbol whose mid lookup is in flight. m_gf_search_listener deletes this symbol from the
     * selected group when the search gives no usable result.
     */
    public String                           m_current_search_symbol                 = "";
    /**
     * Allows onQuotesError only one 401 retry per round; getStockQuotes clears it when a new round
     * starts.
     */
    public boolean                          m_b_retried_401                         = false;
    public LinearLayout                     m_ll_buttons;

    public MenuItem                         m_menuitem_search;
    public MenuItem                         m_menuitem_delete;
    public MenuItem                         m_menuitem_settings;
    /**
     * When true, onCreateOptionsMenu hides every item and returns false. setEditMode sets it while
     * the selection bar replaces the action bar content.
     */
    public boolean                          m_b_hide_menu                           = false;

    public DrawerLayout                     m_drawer_layout;
    public RecyclerView                     m_recyclerview_navmenu;
    public NaviMenuAdapter                  m_navimenu_adapter;
    /**
     * Group last long-pressed in the drawer; showRename, onRename, showDeleteGroup and
     * onDeleteGroup all act on it.
     */
    public GroupData                        m_selected_groupdata;

    public SwipeRefreshLayout               m_srl_update;

    public ItemTouchHelper                  m_itemtouch_helper;
    public HandlerQuotesUpdate              m_handler_quotesupdate;

    public boolean                          m_canfinish                             = false;
    /**
     * Back-press timing: the first press sets m_canfinish and stores the time, and a second press
     * within 3000 ms finishes. onResume resets both fields.
     */
    public long                             m_canfinish_time                        = -1;

    /**
     * Set on a tap outside edit mode; onSymbol and the overlay-permission result read its symbol.
     */
    public QuotesData                       m_selected_quotesdata;

    /**
     * Time an interstitial was shown. onResume reloads quotes after an ad only when more than 3000
     * ms have passed since this time.
     */
    public long                             m_quotes_time                           = -1;
    public LinearLayout                     m_ll_index;
    public TextView                         m_tv_index1_index;
    public TextView                         m_tv_index2_index;
    public TextView                         m_tv_index3_index;
    public TextView                         m_tv_index1_change;
    public TextView                         m_tv_index2_change;
    public TextView                         m_tv_index3_change;
    public TextView                         m_tv_index1_name;
    public TextView                         m_tv_index2_name;
    public TextView                         m_tv_index3_name;
    public LinearLayout                     m_ll_index_1;
    public LinearLayout                     m_ll_index_2;
    public LinearLayout                     m_ll_index_3;

    public ImageView                        m_iv_index_control;
    /**
     * Whether the user keeps the index panel expanded. Index results make the panel visible only
     * while this is true.
     */
    public boolean                          m_b_index_show                          = true;

    /**
     * Cleared in onDestroy, so a late callback that calls getStockQuotes returns before any
     * request is made.
     */
    public boolean                          m_b_request_quotes                      = true;

    /**
     * Set when an interstitial is shown, so the next onResume loads a new ad and may reload quotes
     * instead of rolling for another ad.
     */
    public boolean                          m_b_show_interstitial                   = false;

    /**
     * Created and asked to load in onCreate; asked again after each shown ad and whenever it is
     * not ready when the handler checks.
     */
    public AdInterstitialUtils              m_ad_interstitial;

    /**
     * True until the first response or error reaches m_gf_quotes_listener; while true, onResume
     * never schedules an interstitial.
     */
    public boolean                          m_b_start                               = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_b_request_quotes  = true;
        m_b_start           = true;
        // Any floating window is stopped when this screen is created; onSymbol and the
        // overlay-permission result start it again and then finish this activity.
        FloatingService.stop(GlobalAppContext.getApplicationContext());

        m_ad_interstitial = new AdInterstitialUtils(this);
        m_ad_interstitial.request();

        // The title comes from the first group whose id matches the saved selection; with no match
        // the title stays empty.
        int selectedgroupid     = Prefs.getSelectedGroupId(this);
        ArrayList<GroupData> groups = Db.getInstance().getGroupsbySelection("DB_RECORD_GROUPID = " + selectedgroupid);
        StringBuilder group_title   = new StringBuilder();
        if(groups != null && groups.size() > 0) {
            group_title.append(groups.get(0).getGroupName());
        }

        initToolbar(R.id.toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(group_title.toString());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        m_drawer_layout         = findViewById(R.id.drawer_layout);

        // Opening the drawer leaves edit mode. setEditMode toggles, so it is called only when the
        // adapter reports edit mode on.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, m_drawer_layout, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {

            }

            public void onDrawerOpened(View drawerView) {
                if(m_stockquotes_adapter.isEditMode()) {
                    setEditMode();
                }
            }
        };

        m_drawer_layout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        m_ll_index                      = findViewById(R.id.main_ll_index);

        m_ll_index_1                    = findViewById(R.id.main_ll_index_1);
        m_tv_index1_index               = findViewById(R.id.index1_tv_index);
        m_tv_index1_change              = findViewById(R.id.index1_tv_change);
        m_tv_index1_name                = findViewById(R.id.index1_tv_name);

        m_ll_index_2                    = findViewById(R.id.main_ll_index_2);
        m_tv_index2_index               = findViewById(R.id.index2_tv_index);
        m_tv_index2_change              = findViewById(R.id.index2_tv_change);
        m_tv_index2_name                = findViewById(R.id.index2_tv_name);

        m_ll_index_3                    = findViewById(R.id.main_ll_index_3);
        m_tv_index3_index               = findViewById(R.id.index3_tv_index);
        m_tv_index3_change              = findViewById(R.id.index3_tv_change);
        m_tv_index3_name                = findViewById(R.id.index3_tv_name);

        m_iv_index_control              = findViewById(R.id.main_iv_index_control);
        m_iv_index_control.setOnClickListener(this);

        m_ll_buttons                    = findViewById(R.id.main_ll_buttons);

        findViewById(R.id.main_btn_delete).setOnClickListener(this);

        findViewById(R.id.nav_tv_add).setOnClickListener(this);
        findViewById(R.id.nav_tv_commodity).setOnClickListener(this);

        m_recyclerview_navmenu          = findViewById(R.id.nav_rv_menu);
        m_recyclerview_navmenu.setHasFixedSize(true);
        m_recyclerview_navmenu.setLayoutManager(new LinearLayoutManager(this));

        m_navimenu_adapter             = new NaviMenuAdapter(this);
        m_recyclerview_navmenu.setAdapter(m_navimenu_adapter);

        // In the drawer, a tap switches to that group and a long-press opens the edit/delete menu
        // for it.
        m_recyclerview_navmenu.addOnItemTouchListener(new RecyclerItemClickListener(this, m_recyclerview_navmenu, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                GroupData data = m_navimenu_adapter.getItem(position);

                if(data != null) {

                    ActionBar actionBar = getSupportActionBar();

                    if (actionBar != null) {
                        actionBar.setTitle(data.getGroupName());
                    }

                    // Only a real change of group saves the id, empties the list and reloads;
                    // tapping the current group just updates the title and closes the drawer.
                    if(Prefs.getSelectedGroupId(MainActivity.this) != data.getId()) {

                        Prefs.setSelectedGroupId(MainActivity.this, data.getId());

                        m_stockquotes_datas.clear();
                        m_stockquotes_adapter.setData(m_stockquotes_datas);
                        m_stockquotes_adapter.notifyDataSetChanged();

                        if(m_handler_quotesupdate != null) {

                            m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                            // The reload goes through the handler like every refresh, so the
                            // auto-update reposting in quotesUpdateHandleMessage starts from here
                            // too.
                            m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
                        }
                    }
                }

                m_drawer_layout.closeDrawer(GravityCompat.START);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                m_selected_groupdata = m_navimenu_adapter.getItem(position);

                showGroup();
            }
        }));

        m_srl_update                    = findViewById(R.id.main_srl_update);
        m_srl_update.setOnRefreshListener(this);
        m_srl_update.setColorSchemeResources(android.R.color.holo_blue_dark,
                                             android.R.color.holo_blue_light,
                                             android.R.color.holo_blue_bright);

        m_spin_kit                      = findViewById(R.id.spin_kit);

        m_recyclerview_stockquotes      = findViewById(R.id.main_rv_stockquotes);
        m_recyclerview_stockquotes.setHasFixedSize(true);
        m_recyclerview_stockquotes.setLayoutManager(new LinearLayoutManager(this));

        m_stockquotes_adapter          = new StockQuotesAdapter(m_stockquotes_datas, this);
        m_recyclerview_stockquotes.setAdapter(m_stockquotes_adapter);

        m_recyclerview_stockquotes.addOnItemTouchListener(new RecyclerItemClickListener(this, m_recyclerview_stockquotes, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // In edit mode a tap flips that row's check state instead of opening the symbol
                // menu.
                if(m_stockquotes_adapter.isEditMode()) {

                    m_stockquotes_adapter.setChecked(position, !m_stockquotes_adapter.isChecked(position));
                    m_stockquotes_adapter.notifyDataSetChanged();
                }
                else {
                    // SELECT SYMBOL
                    // Remembered for the info screen and the floating window, which read it after
                    // the menu choice.
                    m_selected_quotesdata = m_stockquotes_datas.get(position);

                    // A null entry stops here with a toast, so showSymbol and onSymbol never see a
                    // null m_selected_quotesdata from this path.
                    if(m_selected_quotesdata == null) {

                        Toast.makeText(MainActivity.this, R.string.toast_invalid_data, Toast.LENGTH_LONG).show();
                        return;
                    }

                    showSymbol();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // SimpleItemTouchHelperCallback is given this activity, which implements ISwipeListener,
        // and the adapter; it is attached to the quote list for drag and swipe gestures.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, m_stockquotes_adapter);
        m_itemtouch_helper = new ItemTouchHelper(callback);
        m_itemtouch_helper.attachToRecyclerView(m_recyclerview_stockquotes);

        // The handler has to exist before the first HANDLER_QUOTES_UPDATE is posted below; until
        // then every post is skipped by the null checks.
        m_handler_quotesupdate = new HandlerQuotesUpdate(this);

        // On first run the access-rights dialog is shown; either outcome sets the shown flag
        // through onPermission or permissionCancel. On later runs a group with no symbols gets a
        // hint toast instead.
        if(!Prefs.isShowAccessRights(this)) {

            showPermission();
        }
        else {

            String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
            ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

            if(symbols == null) {

                Toast.makeText(this, R.string.toast_add_stock_symbol, Toast.LENGTH_LONG).show();
            }
        }

        // Pull-to-refresh is off while automatic updates are on, because the handler already
        // repeats the request at the set period.
        if(Prefs.isQuotesUpdate(this)) {

            m_srl_update.setEnabled(false);
        }
        else {

            m_srl_update.setEnabled(true);
        }

        String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
        ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

        // Quotes are scheduled only when the group has symbols. onStart runs right after onCreate
        // and schedules again, and the remove-then-send pattern leaves a single pending message.
        if(symbols != null) {

            if(m_handler_quotesupdate != null) {

                m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Common.LOGD("LIFECYCLE [onPause]");

        // From API 24 a paused activity in multi-window mode is still visible, so updates keep
        // running and onStop removes them instead. Otherwise pausing removes the pending update
        // and any pending ad check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if(!isInMultiWindowMode()) {

                if(m_handler_quotesupdate != null) {

                    m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                    m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
                }
            }
        }
        else {

            if(m_handler_quotesupdate != null) {

                m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Common.LOGD("LIFECYCLE [onStop]");

        // Counterpart of onPause: messages are removed here only in multi-window mode. When the
        // screen comes back, onStart posts the update again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if(isInMultiWindowMode()) {

                if(m_handler_quotesupdate != null) {

                    m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                    m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
                }
            }
        }
    }

    @Override
    public void onResume() {

        // Reset before super.onResume, so a single back press made before leaving the screen does
        // not count toward the two-press exit.
        m_canfinish         = false;
        m_canfinish_time    = -1;

        super.onResume();

        Common.LOGD("LIFECYCLE [onResume]");

        // Coming back from a shown interstitial: the next ad is requested, and quotes reload
        // unless the ad was shown within the last 3000 ms. Example: shown at t and resumed at
        // t+5000 gives a reload in 300 ms; resumed at t+2000 gives none here.
        if(m_b_show_interstitial) {

            if(m_ad_interstitial != null) {

                m_ad_interstitial.request();
            }

            m_b_show_interstitial = false;

            long now = System.currentTimeMillis();

            if(m_handler_quotesupdate != null && (now - m_quotes_time > 3000)) {

                m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
            }
        }
        else {

            // No ad is scheduled while the first-run dialog is still pending or before the first
            // quote response has arrived.
            if(!Prefs.isShowAccessRights(this) || m_b_start) {

                // permission dialog pending or first quotes not loaded yet
            }
            else {

                // nextInt(4) returns 0 to 3, so about one resume in four posts an ad check one
                // second later.
                Random ran = new Random();

                if(ran.nextInt(4) == 0) {

                    // SHOW Interstitial AD

                    if(m_handler_quotesupdate != null) {

                        m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
                        m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_SHOW_INTERSTITIAL_AD, 1000);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Common.LOGD("LIFECYCLE [onStart]");

        // Runs on the first start and on every return from the background; the symbol query keeps
        // an empty group from being scheduled.
        String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
        ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

        if(symbols != null) {

            if(m_handler_quotesupdate != null) {

                m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        Common.LOGD("LIFECYCLE [onRestart]");
    }

    @Override
    public void onDestroy() {

        // Pending messages are removed, the handler dropped and m_b_request_quotes cleared, so
        // responses that arrive after destruction start no new round.
        if(m_handler_quotesupdate != null) {

            m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
            m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
            m_handler_quotesupdate = null;
        }

        m_b_request_quotes = false;

        Common.LOGD("LIFECYCLE [onDestroy]");

        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {

        // Order of handling: close the drawer, otherwise leave edit mode, otherwise the two-press
        // exit. Example: presses at 0 ms and 2500 ms finish; presses at 0 ms and 3500 ms only
        // restart the window and show the toast again.
        if(m_drawer_layout.isDrawerOpen(GravityCompat.START)) {

            m_drawer_layout.closeDrawer(GravityCompat.START);
        }
        else if(m_stockquotes_adapter.isEditMode()) {

            setEditMode();
        }
        else {

            long now = System.currentTimeMillis();

            if(m_canfinish && (now - m_canfinish_time < 3000)) {

                finish();
            }
            else {

                m_canfinish      = true;
                m_canfinish_time = now;

                Toast.makeText(this, R.string.toast_one_more_back_pressed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // In edit mode every inflated item is hidden and false is returned, which keeps the menu
        // from being displayed; the item fields keep their earlier values.
        if(m_b_hide_menu) {

            int size = menu.size();
            for(int i=0; i<size; i++) {

                MenuItem menu_item = menu.getItem(i);
                menu_item.setVisible(false);
            }

            return false;
        }

        // onOptionsItemSelected compares against these references, so they are reassigned on each
        // inflation.
        m_menuitem_search       = menu.findItem(R.id.action_search);
        m_menuitem_delete       = menu.findItem(R.id.action_delete);
        m_menuitem_settings     = menu.findItem(R.id.action_settings);

        // The status-bar colour is applied here, so it is set again each time the menu is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color

            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.equals(m_menuitem_search)) {

            // In multi-window mode onPause leaves updates running, so they are stopped here before
            // the search screen opens; the REQUEST_SEARCH branch of onActivityResult schedules
            // them again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if(isInMultiWindowMode()) {

                    if(m_handler_quotesupdate != null) {

                        m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                        m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
                    }
                }
            }

            startActivityForResult(new Intent(this,  SearchResultActivity.class), REQUEST_SEARCH);
        }
        else if(item.equals(m_menuitem_settings)) {

            // Same multi-window stop before settings; the REQUEST_SETTINGS result reschedules.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if(isInMultiWindowMode()) {

                    if(m_handler_quotesupdate != null) {

                        m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                        m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
                    }
                }
            }

            startActivityForResult(new Intent(this,  SettingActivity.class), REQUEST_SETTINGS);
        }
        else if(item.equals(m_menuitem_delete)) {

            // The delete item only toggles edit mode; rows are removed through the bottom delete
            // button and its confirmation dialog.
            setEditMode();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {

        Common.LOGD("[MainActivity][onRefresh]");

        // The swipe layout shows its own indicator; getStockQuotes skips the SpinKitView while
        // isRefreshing is true.
        m_srl_update.setRefreshing(true);

        if(m_handler_quotesupdate != null) {

            m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
            m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
        }
    }

    @Override
    public void onSelected() {

        Common.LOGD("[MainActivity][onSelected]");

        // Called through ISwipeListener; pull-to-refresh stays off from onSelected until onClear.
        if(m_srl_update != null) {

            m_srl_update.setEnabled(false);
        }
    }

    @Override
    public void onClear() {

        Common.LOGD("[MainActivity][onClear]");

        if(m_srl_update != null) {

            m_srl_update.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int inRequestCode, int inResultCode, Intent inData) {

        Common.LOGD("LIFECYCLE [onActivityResult]");

        // Returning from search may have added symbols, so quotes reload whenever the group now
        // has any.
        if(inRequestCode == REQUEST_SEARCH) {

            String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
            ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

            if(symbols != null) {

                if(m_handler_quotesupdate != null) {

                    m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                    m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
                }
            }
        }
        else if(inRequestCode == REQUEST_SETTINGS) {

            if(inData != null) {

                // Settings can ask the app to close. The next group id is stored as one above the
                // largest existing id before finishing. Example: ids 1, 3 and 4 store 5; no groups
                // store 1.
                if (inData.getBooleanExtra("KEYS_INTENT_FINISH", false)) {

                    int maxid = 0;

                    ArrayList<GroupData> groups = Db.getInstance().getGroups();
                    int size = groups.size();
                    for(int i=0; i<size; i++) {

                        maxid = Math.max(maxid, groups.get(i).getId());
                    }

                    Prefs.setGroupId(this, maxid + 1);

                    finish();
                    return;
                }
            }

            // Settings may have changed auto-update, so pull-to-refresh is set to match and quotes
            // are rescheduled.
            if(Prefs.isQuotesUpdate(this)) {

                m_srl_update.setEnabled(false);
            }
            else {

                m_srl_update.setEnabled(true);
            }

            String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
            ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

            if(symbols != null) {

                if(m_handler_quotesupdate != null) {

                    m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                    m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
                }
            }
        }
        else if(inRequestCode == REQUEST_INFORMATION) {


            // Returning from the information screen reloads quotes for the selected group, as the
            // other results do.
            String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
            ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

            if(symbols != null) {

                if(m_handler_quotesupdate != null) {

                    m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                    m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
                }
            }
        }
        else if(inRequestCode == REQUEST_PERMISSION_DRAW_OVERLAY) {

            // The overlay permission is checked again after the settings screen. When granted, the
            // floating window opens for the selected symbol and this screen closes; below API 23
            // this result does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {

                    if (m_selected_quotesdata == null) {

                        Toast.makeText(this, R.string.toast_invalid_data, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("KEYS_INTENT_STOCK_SYMBOL", m_selected_quotesdata.getSymbol());

                    FloatingService.start(this, bundle);

                    finish();
                }
                else {

                    Toast.makeText(this, R.string.toast_permission_deny_draw_overlays, Toast.LENGTH_SHORT).show();
                }
            }
        }

        super.onActivityResult(inRequestCode, inResultCode, inData);
    }

    @Override
    public void onClick(View view) {

        // Collapses or expands the index panel and switches the arrow icon to match;
        // m_b_index_show records the choice for later index results.
        if(view.getId() == R.id.main_iv_index_control) {

            if(m_b_index_show) {

                m_ll_index.setVisibility(View.GONE);
                m_iv_index_control.setImageResource(R.drawable.ic_drop_down);
            }
            else {

                m_ll_index.setVisibility(View.VISIBLE);
                m_iv_index_control.setImageResource(R.drawable.ic_drop_up);
            }

            m_b_index_show = !m_b_index_show;
        }
        else if(view.getId() == R.id.main_btn_delete) {

            // Checked rows are walked from the highest key down, so names appear in reverse order.
            // Example: checked rows 0 and 2 holding AAA and CCC give "CCC, AAA".
            StringBuilder symbols = new StringBuilder();

            SparseBooleanArray checked = m_stockquotes_adapter.getCheckedData();

            for(int i = checked.size()-1; i >= 0; i--) {

                if(checked.get(checked.keyAt(i))) {

                    QuotesData data = m_stockquotes_adapter.getItem(checked.keyAt(i));

                    if(data != null) {

                        if(symbols.toString().length() > 0) {

                            symbols.append(", ");
                        }

                        symbols.append(data.getSymbol());
                    }
                }
            }

            // With nothing checked a toast asks for a selection instead of opening the
            // confirmation dialog.
            if(symbols.toString().length() > 0) {

                showDeleteSymbol(symbols.toString());
            }
            else {

                Toast.makeText(this, R.string.toast_delete_stock_symbol, Toast.LENGTH_SHORT).show();
            }
        }
        else if(view.getId() == R.id.nav_tv_add) {

            showAdd();
        }
        else if(view.getId() == R.id.nav_tv_commodity) {

            if(Common.checkInstalledApp(this, "kr.co.erin.commodity")) {

                // getLaunchIntentForPackage can return null; the exception that follows is caught
                // and only printed.
                try {

                    PackageManager pkgmanager = getPackageManager();
                    Intent intent = pkgmanager.getLaunchIntentForPackage("kr.co.erin.commodity");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (Exception e) {

                    e.printStackTrace();
                }
            }
            else {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=kr.co.erin.commodity"));

                startActivity(intent);
            }
        }
    }

    // Escapes single quotes so a value can sit inside a quoted SQL literal
    private static String sqlQuote(String inValue) {

        // Example: A'B becomes A''B; null stays null.
        return inValue == null ? null : inValue.replace("'", "''");
    }

    /**
     * An error text containing "401" leads to one fresh quote request for the selected group, using
     * the same service choice. Any other error, a second 401 before getStockQuotes runs again, or a
     * group with no symbols, ends with a toast and hidden indicators.
     */
    private void onQuotesError(String inErrMsg) {

        Common.LOGE("[onQuotesError] " + inErrMsg);

        // The retry reads the stored symbols again and joins every mid with '|', so mids m1, m2
        // and m3 give "m1|m2|m3"; the other service gets the symbol list itself.
        if(inErrMsg != null && inErrMsg.contains("401") && !m_b_retried_401) {
            m_b_retried_401                     = true;
            String where                        = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
            ArrayList<SymbolData> symbols       = Db.getInstance().getStockSymbolsbySelection(where);

            // A null symbol list ends the retry with the same toast and hidden indicators as any
            // other failure.
            if(symbols != null) {

                switch (Constants.PRIORITY_SERVICE) {

                    case Constants.QUOTES_SERVICE_GOOGLE: {

                        StringBuilder mids = new StringBuilder();

                        int size = symbols.size();

                        for (int i = 0; i < size; i++) {

                            mids.append(symbols.get(i).getMid());

                            if (i != size - 1) {

                                mids.append("|");
                            }
                        }

                        new RequestGFQuotes(m_gf_quotes_listener).execute(mids.toString());

                        break;
                    }
                    case Constants.QUOTES_SERVICE_ROBINHOOD: {

                        new RequestRHQuotes(symbols).getQuote(m_rh_quotes_listener);

                        break;
                    }
                }
            }
            else {

                Toast.makeText(this, R.string.toast_quotes_not_response, Toast.LENGTH_LONG).show();

                m_spin_kit.setVisibility(View.GONE);
                m_srl_update.setRefreshing(false);
            }
        }
        else {

            Toast.makeText(this, R.string.toast_quotes_not_response, Toast.LENGTH_LONG).show();

            m_spin_kit.setVisibility(View.GONE);
            m_srl_update.setRefreshing(false);
        }
    }

    private void onQuotesNext(int inService) {

        // An empty list leaves the adapter unchanged; the spinner and the swipe indicator are
        // hidden either way.
        if(m_stockquotes_datas.size() > 0) {

            m_stockquotes_adapter.setData(m_stockquotes_datas);
            m_stockquotes_adapter.notifyDataSetChanged();
        }

        m_spin_kit.setVisibility(View.GONE);
        m_srl_update.setRefreshing(false);
    }

    private void setEditMode() {

        // Toggles edit mode. The adapter's new state picks the branch, so each call flips the
        // screen between the normal list and the selection bar. Nothing happens before the action
        // bar and adapter exist.
        if(getSupportActionBar() != null && m_stockquotes_adapter != null) {

            m_stockquotes_adapter.setEditMode();

            if (m_stockquotes_adapter.isEditMode()) {

                // 하단 버튼 활성화
                m_ll_buttons.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
                m_ll_buttons.setVisibility(View.VISIBLE);

                // ACTIONBAR 선택 등장

                View actionbar_choose = LayoutInflater.from(this).inflate(R.layout.view_actionbar_choose, null);

                // The select-all box checks or clears every row through the adapter and redraws.
                CheckBox cb = actionbar_choose.findViewById(R.id.actionbar_cb_choose);

                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        m_stockquotes_adapter.setCheckedAll(isChecked);
                        m_stockquotes_adapter.notifyDataSetChanged();
                    }
                });

                // The close icon leaves edit mode through the same toggle.
                actionbar_choose.findViewById(R.id.actionbar_iv_close).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        setEditMode();
                    }
                });

                // invalidateOptionsMenu runs onCreateOptionsMenu again, which sees m_b_hide_menu
                // and hides the items.
                m_b_hide_menu = true;
                invalidateOptionsMenu();

                getSupportActionBar().setCustomView(actionbar_choose);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            else {

                // 하단 버튼 비활성화
                m_ll_buttons.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_down));
                m_ll_buttons.setVisibility(View.GONE);

                // ACTIONBAR 원래대로
                m_b_hide_menu = false;
                invalidateOptionsMenu();

                // Turning the custom view off brings the normal title back; a fresh selection view
                // is inflated on the next entry.
                getSupportActionBar().setDisplayShowCustomEnabled(false);
            }

            m_stockquotes_adapter.notifyDataSetChanged();
        }
    }

    private void getStockQuotes() {

        Common.LOGD("[getStockQuotes] " + m_b_request_quotes);

        // False after onDestroy.
        if(!m_b_request_quotes) {

            return;
        }

        // Each new round may retry a 401 once again.
        m_b_retried_401 = false;

        // Without a connection the round ends with a toast and both indicators hidden; no request
        // is made.
        if(!Common.isNetworkConnected(this)) {

            Toast.makeText(this, R.string.toast_no_connect_internet, Toast.LENGTH_SHORT).show();

            m_spin_kit.setVisibility(View.GONE);
            m_srl_update.setRefreshing(false);
            return;
        }

        // The centre spinner appears only for refreshes that did not start from a swipe, so a
        // swipe refresh does not show it too.
        if(!m_srl_update.isRefreshing()) {

            m_spin_kit.setVisibility(View.VISIBLE);
        }

        /** FOR GROUP INDEX */

        StringBuilder gindices = new StringBuilder();

        // Fixed list of index ids joined by '|'; the panel shows at most the first three results.
        // This request is sent on every round, including each repeat that follows a mid lookup.
        gindices.append("/m/0cqyw|/m/02853rl|/m/016yss|/m/02fhwv|/g/1q52gbdyw|/g/11c6w1byb5|/m/06qdbx|/m/04zvfw");

        new RequestGFIndexQuotes(m_gf_index_quotes_listener).execute(gindices.toString());

        /** FOR SYMBOL QUOTES */

        String where = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);

        ArrayList<SymbolData> symbols = Db.getInstance()
                .getStockSymbolsbySelection(where);

        // A null symbol list counts as an empty group and takes the branch that empties the list.
        if (symbols != null) {

            int size = symbols.size();

            // symbols without a mid are looked up first, one at a time
            for (int i = 0; i < size; i++) {

                SymbolData data = symbols.get(i);

                String mid = data.getMid();

                // A null or empty mid counts as missing.
                if (mid == null || mid.length() == 0) {

                    m_current_search_symbol = symbols.get(i).getSymbol();

                    if (m_current_search_symbol != null && m_current_search_symbol.length() > 0) {

                        // Only one search starts per round. Its listener saves the mid or deletes
                        // the symbol, then calls getStockQuotes again, so rounds repeat until no
                        // symbol needs a lookup. A symbol with no mid and a blank name is skipped.
                        new RequestGFSearch(m_gf_search_listener).execute(m_current_search_symbol);

                        return;
                    }
                }
            }

            // The service is fixed by Constants.PRIORITY_SERVICE. The QUOTES_SERVICE_GOOGLE branch
            // sends the mids joined by '|'; the QUOTES_SERVICE_ROBINHOOD branch passes the symbol
            // list.
            switch (Constants.PRIORITY_SERVICE) {

                case Constants.QUOTES_SERVICE_GOOGLE: {

                    StringBuilder mids = new StringBuilder();

                    size = symbols.size();

                    for (int i = 0; i < size; i++) {

                        String mid = symbols.get(i).getMid();

                        // Only non-empty mids are joined into the request.
                        if (mid != null && mid.length() > 0) {

                            mids.append(mid);

                            if (i != size - 1) {

                                mids.append("|");
                            }
                        }
                    }

                    new RequestGFQuotes(m_gf_quotes_listener).execute(mids.toString());

                    break;
                }
                case Constants.QUOTES_SERVICE_ROBINHOOD: {

                    new RequestRHQuotes(symbols).getQuote(m_rh_quotes_listener);

                    break;
                }
            }
        }
        else {

            // Group with no symbols: the list is emptied and both indicators are hidden.
            m_stockquotes_datas.clear();
            m_stockquotes_adapter.setData(m_stockquotes_datas);
            m_stockquotes_adapter.notifyDataSetChanged();

            m_spin_kit.setVisibility(View.GONE);
            m_srl_update.setRefreshing(false);
        }
    }

    /**
     * Receives RequestGFQuotes results. A non-empty result replaces the whole list; a null or
     * empty one changes nothing. Errors go to onQuotesError. Both paths clear m_b_start.
     */
    public IGFQuotesListener m_gf_quotes_listener = new IGFQuotesListener() {

        @Override
        public void onError(String inErrMsg) {

            onQuotesError(inErrMsg);

            m_b_start = false;
        }

        @Override
        public void onNext(ArrayList<GFQuotesData> inQuotes) {

            if(inQuotes != null) {

                if (inQuotes.size() > 0) {

                    m_stockquotes_datas.clear();
                    m_stockquotes_datas.addAll(inQuotes);

                    Common.LOGD("[IGFQuotesListener] STOCK SIZE = " + inQuotes.size());

                    onQuotesNext(Constants.QUOTES_SERVICE_GOOGLE);
                }
            }

            m_b_start = false;
        }
    };

    /**
     * Fills the three index rows from RequestGFIndexQuotes results. An error, an empty result or
     * any exception while filling hides the panel and its toggle.
     */
    public IGFIndexQuotesListener               m_gf_index_quotes_listener = new IGFIndexQuotesListener() {

        @Override
        public void onError(String inErrMsg) {

            m_ll_index.setVisibility(View.GONE);
            m_iv_index_control.setVisibility(View.GONE);
        }

        @Override
        public void onNext(ArrayList<GFIndexQuotesData> inQuotes) {

            try {

                if (inQuotes != null && inQuotes.size() > 0) {

                    // Panel and toggle reappear only while the user keeps the panel expanded. All
                    // rows are hidden first, so a slot without data stays hidden.
                    if(m_b_index_show) {

                        m_ll_index.setVisibility(View.VISIBLE);
                        m_iv_index_control.setVisibility(View.VISIBLE);
                    }

                    m_ll_index_1.setVisibility(View.GONE);
                    m_ll_index_2.setVisibility(View.GONE);
                    m_ll_index_3.setVisibility(View.GONE);

                    int size = inQuotes.size();

                    for (int i = 0; i < size; i++) {

                        GFIndexQuotesData data = inQuotes.get(i);

                        // Entries map to rows by position; a null entry leaves its row hidden, and
                        // entries after the third are never shown.
                        if (i == 0 && data != null) {

                            m_ll_index_1.setVisibility(View.VISIBLE);

                            m_tv_index1_name.setText(data.getname());
                            m_tv_index1_index.setText(data.getlast_value());

                            // The percent text becomes two decimals without a sign. Example:
                            // "-1.236%" gives -1.236, times 100 is -123.6, Math.round gives -124,
                            // divided by 100 is -1.24, and abs gives "1.24". Direction is shown
                            // only by the background chosen from getchange(). String.format uses
                            // the default locale, so the decimal separator can be a comma.
                            String percent_format = data.getpercent_change();

                            try {

                                float percent_ = 0.0f;

                                percent_ = Float.parseFloat(percent_format.replace("%", ""));
                                percent_ = Math.round(percent_ * 100);

                                percent_ = percent_ / 100.0f;
                                percent_ = Math.abs(percent_);

                                percent_format = String.format("%.2f", percent_);
                            }
                            catch (NumberFormatException e) {
                            }

                            StringBuilder builder = new StringBuilder();

                            builder.append(data.getvalue_change());
                            builder.append(" (");
                            builder.append(percent_format);
                            builder.append("%)");

                            Common.LOGD("[INDEX_1] CHANGE = " + builder.toString());

                            m_tv_index1_change.setText(builder.toString());

                            // Any value other than "NEGATIVE" gets the up background; a null
                            // getchange() throws and the panel is hidden.
                            if (data.getchange().equals("NEGATIVE")) {

                                m_tv_index1_change.setBackgroundResource(R.drawable.background_down_rectround);
                            }
                            else {

                                m_tv_index1_change.setBackgroundResource(R.drawable.background_up_rectround);
                            }
                        }
                        else if (i == 1 && data != null) {

                            // Second row, with the same formatting and colour rules as the first.
                            m_ll_index_2.setVisibility(View.VISIBLE);

                            m_tv_index2_name.setText(data.getname());
                            m_tv_index2_index.setText(data.getlast_value());

                            String percent_format = data.getpercent_change();

                            try {

                                float percent_ = 0.0f;

                                percent_ = Float.parseFloat(percent_format.replace("%", ""));
                                percent_ = Math.round(percent_ * 100);

                                percent_ = percent_ / 100.0f;
                                percent_ = Math.abs(percent_);

                                percent_format = String.format("%.2f", percent_);
                            }
                            catch (NumberFormatException e) {
                            }

                            m_tv_index2_change.setText(data.getvalue_change() + " (" + percent_format + "%)");

                            if (data.getchange().equals("NEGATIVE")) {

                                m_tv_index2_change.setBackgroundResource(R.drawable.background_down_rectround);
                            }
                            else {

                                m_tv_index2_change.setBackgroundResource(R.drawable.background_up_rectround);
                            }
                        }
                        else if (i == 2 && data != null) {

                            // Third row; the loop stops after filling it.
                            m_ll_index_3.setVisibility(View.VISIBLE);

                            m_tv_index3_name.setText(data.getname());
                            m_tv_index3_index.setText(data.getlast_value());

                            String percent_format = data.getpercent_change();

                            try {

                                float percent_ = 0.0f;

                                percent_ = Float.parseFloat(percent_format.replace("%", ""));
                                percent_ = Math.round(percent_ * 100);

                                percent_ = percent_ / 100.0f;
                                percent_ = Math.abs(percent_);

                                percent_format = String.format("%.2f", percent_);
                            }
                            catch (NumberFormatException e) {
                            }

                            m_tv_index3_change.setText(data.getvalue_change() + " (" + percent_format + "%)");

                            if (data.getchange().equals("NEGATIVE")) {

                                m_tv_index3_change.setBackgroundResource(R.drawable.background_down_rectround);
                            }
                            else {

                                m_tv_index3_change.setBackgroundResource(R.drawable.background_up_rectround);
                            }

                            break;
                        }
                    }
                }
                else {

                    m_ll_index.setVisibility(View.GONE);
                    m_iv_index_control.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {

                m_ll_index.setVisibility(View.GONE);
                m_iv_index_control.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Receives RequestRHQuotes results. Errors go to onQuotesError; a non-empty result replaces
     * the list and updates the screen.
     */
    public IRHQuotesListener    m_rh_quotes_listener = new IRHQuotesListener() {

        @Override
        public void onError(String inErrMsg) {

            onQuotesError(inErrMsg);
        }

        @Override
        public void onNext(ArrayList<RHQuotesData> inQuotes) {

            if(inQuotes != null) {

                if (inQuotes.size() > 0) {

                    m_stockquotes_datas.clear();
                    m_stockquotes_datas.addAll(inQuotes);

                    Common.LOGD("[IRHQuotesListener] STOCK SIZE = " + inQuotes.size());

                    onQuotesNext(Constants.QUOTES_SERVICE_ROBINHOOD);
                }
            }
        }
    };

    /**
     * Receives RequestGFSearch results for m_current_search_symbol and always ends by calling
     * getStockQuotes, which starts the next round.
     */
    public IGFSearchListener    m_gf_search_listener = new IGFSearchListener() {

        @Override
        public void onError(String inErrMsg) {

            Common.LOGD("[IGFSearchListener] [onError] " + inErrMsg);

            String where = "DB_RECORD_SYMBOL = '" + sqlQuote(inErrMsg) + "'";

            Db.getInstance().deleteStockSymbolbySelection(where);

            getStockQuotes();
        }

        @Override
        public void onNext(ArrayList<GFSearchData> inQuotes) {

            // inQuotes is dereferenced without a null check, so an empty list is the only way for
            // a search to report no results here.
            int size = inQuotes.size();
            boolean b_add = false;

            for(int i=0; i<size; i++) {

                GFSearchData gfquotes = inQuotes.get(i);

                // Only results from these three exchanges are considered, compared without regard
                // to case.
                if("NYSE".equalsIgnoreCase(gfquotes.getExchange()) || "NASDAQ".equalsIgnoreCase(gfquotes.getExchange()) || "NYSEARCA".equalsIgnoreCase(gfquotes.getExchange())) {

                    // The lookup uses the result's own symbol in the selected group, so a stored
                    // row is updated only when a result's symbol matches it.
                    String where = "DB_RECORD_SYMBOL = '" + sqlQuote(gfquotes.getSymbol()) + "' AND DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(MainActivity.this);

                    ArrayList<SymbolData> stockdatas = Db.getInstance().getStockSymbolsbySelection(where);

                    if(stockdatas != null && stockdatas.size() > 0) {

                        SymbolData stockdata = stockdatas.get(0);

                        // A row that already has a mid is left alone; the first row filled ends
                        // the scan.
                        if(stockdata.getMid() == null || stockdata.getMid().length() <= 0) {

                            stockdata.setExchange(gfquotes.getExchange());
                            stockdata.setMid(gfquotes.getMid());

                            // addStockSymbol is called with the existing row, now carrying the
                            // exchange and mid from the search result.
                            Db.getInstance().addStockSymbol(stockdata);

                            b_add = true;

                            break;
                        }
                    }
                }
            }

            // When no result could be saved, or none came back, the searched symbol is removed
            // from the selected group so the next round does not search it again.
            if(!b_add) {

                if(m_current_search_symbol != null && m_current_search_symbol.length() > 0) {

                    String where = "DB_RECORD_SYMBOL = '" + sqlQuote(m_current_search_symbol) + "' AND DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(MainActivity.this);
                    Db.getInstance().deleteStockSymbolbySelection(where);
                }
            }

            getStockQuotes();
        }
    };

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * destroyed activity alive; once the activity is collected, messages are dropped.
     */
    public static class HandlerQuotesUpdate extends Handler {

        public final WeakReference<MainActivity> m_wrapper;

        public HandlerQuotesUpdate(MainActivity inInstance) {

            m_wrapper = new WeakReference<>(inInstance);
        }

        @Override
        public void handleMessage(Message msg) {

            MainActivity instance = m_wrapper.get();

            if (instance != null) {

                instance.quotesUpdateHandleMessage(msg);
            }
        }
    }

    /**
     * Dispatches both message codes posted by this activity.
     */
    private void quotesUpdateHandleMessage(Message inMsg) {

        Common.LOGD("[HANDLER] WHAT " + inMsg.what);

        switch (inMsg.what) {

            case HANDLER_QUOTES_UPDATE: {

                getStockQuotes();

                // Auto-update posts the next round with a floor of 10 seconds: a stored period of
                // 5 gives 10000 ms, 30 gives 30000 ms. The next message is posted here, right
                // after getStockQuotes returns, not when its responses arrive.
                if(Prefs.isQuotesUpdate(this)) {

                    m_srl_update.setEnabled(false);

                    int period_seconds = Prefs.getUpdatePeriod(this);

                    period_seconds = Math.max(period_seconds, 10);

                    if(m_handler_quotesupdate != null) {

                        m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                        m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, period_seconds * 1000);
                    }
                }
                else {

                    m_srl_update.setEnabled(true);
                }

                break;
            }
            case HANDLER_SHOW_INTERSTITIAL_AD: {

                Common.LOGD("[HANDLER] HANDLER_SHOW_INTERSTITIAL_AD " + m_ad_interstitial.isLoaded());

                if(m_ad_interstitial != null) {

                    // A ready ad is shown and the time stored for onResume's 3000 ms check;
                    // otherwise another load is requested and nothing is shown this time.
                    if(m_ad_interstitial.isLoaded()) {

                        m_ad_interstitial.show();

                        m_b_show_interstitial = true;
                        m_quotes_time = System.currentTimeMillis();
                    }
                    else {

                        m_ad_interstitial.request();
                    }
                }

                break;
            }
        }
    }

    private void showPermission() {

        // A dialog with the same tag is reused; the listeners are set on every call, so a found
        // dialog reports to this instance.
        DialogMessage dlg = (DialogMessage) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_SHOW_PERMISSION);

        if (dlg == null) {

            dlg = DialogMessage.create(R.string.dialog_title_rights, R.string.dialog_desc_access_rights, R.string.button_ok, 0, false);
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_SHOW_PERMISSION);
        }

        dlg.setOnClickListener(new permissionListener(this));
        dlg.setOnCancelListener(new permissionCancelListener(this));
    }

    /**
     * Static and holding only a WeakReference, so the dialog keeps no strong reference to the
     * activity.
     */
    public static class permissionListener implements DialogInterface.OnClickListener {
        public WeakReference<MainActivity> ref;

        public permissionListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            MainActivity context = ref.get();
            if (context != null) {
                context.onPermission(dialog, which);
            }
        }
    }

    /**
     * OK marks the first-run notice as shown, then a group with no symbols gets the hint toast.
     */
    private void onPermission(DialogInterface dialog, int which) {

        if(which == DialogInterface.BUTTON_POSITIVE) {

            Prefs.setShowAccessRights(this, true);

            String where = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
            ArrayList<SymbolData> symbols = Db.getInstance().getStockSymbolsbySelection(where);

            if(symbols == null) {

                Toast.makeText(this, R.string.toast_add_stock_symbol, Toast.LENGTH_LONG).show();
            }
        }

        dialog.dismiss();
    }

    public class permissionCancelListener implements DialogInterface.OnCancelListener {

        public WeakReference<MainActivity> ref;

        public permissionCancelListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

            MainActivity context = ref.get();
            if (context != null) {
                context.permissionCancel(dialog);
            }
        }
    }

    /**
     * Cancelling has the same effect as OK: the notice is marked as shown and the empty-group hint
     * may follow.
     */
    private void permissionCancel(DialogInterface dialog) {

        Prefs.setShowAccessRights(this, true);

        String where = "DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
        ArrayList<SymbolData> symbols = Db.getInstance().getStockSymbolsbySelection(where);

        if(symbols == null) {

            Toast.makeText(this, R.string.toast_add_stock_symbol, Toast.LENGTH_LONG).show();
        }
    }

    private void showSymbol() {

        // Info and floating-window menu; item positions 0 and 1 are what onSymbol receives.
        DialogList dlg = (DialogList) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_MENU_SYMBOL);

        if (dlg == null) {

            String[] menu = new String[] { getString(R.string.action_label_info), getString(R.string.action_label_floating)};
            dlg = DialogList.create(0, menu);
            dlg.setOnClickListener(new symbolListener(this));
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_MENU_SYMBOL);
        }
    }

    public static class symbolListener implements DialogInterface.OnClickListener {
        public WeakReference<MainActivity> ref;

        public symbolListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        /**
         * Dismisses first, then forwards the item position if the activity still exists.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();

            MainActivity context = ref.get();
            if (context != null) {
                context.onSymbol(which);
            }
        }
    }

    private void onSymbol(int which) {

        // Both choices need a connection; without one only a toast appears.
        if(!Common.isNetworkConnected(this)) {

            Toast.makeText(this, R.string.toast_no_connect_internet, Toast.LENGTH_SHORT).show();
        }
        else {

            if (which == 0) {

                // In multi-window mode updates are stopped before the information screen opens;
                // the REQUEST_INFORMATION result schedules them again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    if (isInMultiWindowMode()) {

                        if (m_handler_quotesupdate != null) {

                            m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                            m_handler_quotesupdate.removeMessages(HANDLER_SHOW_INTERSTITIAL_AD);
                        }
                    }
                }

                Intent intent = new Intent(this, InformationActivity.class);
                intent.putExtra("KEYS_INTENT_STOCK_ITEM", m_selected_quotesdata);
                startActivityForResult(intent, REQUEST_INFORMATION);
            }
            else if (which == 1) {

                // On API 23 and later, a missing overlay permission leads to the explanation
                // dialog and the result comes back through REQUEST_PERMISSION_DRAW_OVERLAY;
                // otherwise the service starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {

                    showOLPermission();
                }
                else {

                    Bundle bundle = new Bundle();
                    bundle.putString("KEYS_INTENT_STOCK_SYMBOL", m_selected_quotesdata.getSymbol());

                    // The service receives the symbol under KEYS_INTENT_STOCK_SYMBOL, and this
                    // activity finishes right after starting it.
                    FloatingService.start(GlobalAppContext.getApplicationContext(), bundle);

                    finish();
                }
            }
        }
    }

    private void showOLPermission() {

        // OK and cancel both lead to the overlay settings screen, through onOLPermission and
        // olCancel.
        DialogMessage dlg = (DialogMessage) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_OVERLAY_PERMISSION);

        if (dlg == null) {

            dlg = DialogMessage.create(R.string.dialog_title_info, R.string.dialog_permission_require_draw_overlays, R.string.button_ok, 0, false);
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_OVERLAY_PERMISSION);
        }

        dlg.setOnClickListener(new olPermissionListener(this));
        dlg.setOnCancelListener(new olCancelListener(this));
    }

    public static class olPermissionListener implements DialogInterface.OnClickListener {
        public WeakReference<MainActivity> ref;

        public olPermissionListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            MainActivity context = ref.get();
            if (context != null) {
                context.onOLPermission(dialog, which);
            }
        }
    }

    public class olCancelListener implements DialogInterface.OnCancelListener {

        public WeakReference<MainActivity> ref;

        public olCancelListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onCancel(DialogInterface dialog) {

            MainActivity context = ref.get();
            if (context != null) {
                context.olCancel(dialog);
            }
        }
    }

    private void onOLPermission(DialogInterface dialog, int which) {

        if(which == DialogInterface.BUTTON_POSITIVE) {

            // Opens this package's overlay permission page; onActivityResult checks the outcome.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_PERMISSION_DRAW_OVERLAY);
        }

        dialog.dismiss();
    }

    private void olCancel(DialogInterface dialog) {

        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_PERMISSION_DRAW_OVERLAY);
    }

    private void showAdd() {

        // Input dialog for a new group name; onAdd receives the typed text.
        DialogInput dlg = (DialogInput) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_ADD_GROUP);

        if (dlg == null) {

            dlg = DialogInput.create(R.string.dialog_title_add, getString(R.string.dialog_add_group), 0, InputType.TYPE_CLASS_TEXT, R.string.button_ok, R.string.button_cancel, true);
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_ADD_GROUP);
        }

        dlg.setOnClickListener(new addListener(this));
    }

    public static class addListener implements DialogInput.OnClickListener {
        public WeakReference<MainActivity> ref;

        public addListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which, String input) {

            MainActivity context = ref.get();
            if (context != null) {
                context.onAdd(dialog, which, input);
            }
        }
    }

    private void onAdd(DialogInterface dialog, int which, String input) {

        // Blank input is ignored. The new group gets id -1 before addGroup, and the drawer list is
        // refreshed afterwards.
        if(which == DialogInterface.BUTTON_POSITIVE) {

            if(input != null && input.length() > 0) {

                GroupData data = new GroupData();
                data.setGroupName(input);
                data.setId(-1);

                Db.getInstance().addGroup(data);

                if(m_navimenu_adapter != null) {

                    m_navimenu_adapter.refresh();
                }
            }
        }

        dialog.dismiss();
    }

    private void showDeleteSymbol(String inSymbols) {

        DialogMessage dlg = (DialogMessage) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_DELETE_SYMBOL);

        if (dlg == null) {

            // The message lists the comma-joined symbols built in onClick.
            dlg = DialogMessage.create(R.string.dialog_title_delete, String.format(getString(R.string.format_delete_symbols), inSymbols), R.string.button_ok, R.string.button_cancel, false);
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_DELETE_SYMBOL);
        }

        dlg.setOnClickListener(new deleteSymbolListener(this));
    }

    public static class deleteSymbolListener implements DialogInterface.OnClickListener {
        public WeakReference<MainActivity> ref;

        public deleteSymbolListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            MainActivity context = ref.get();
            if (context != null) {
                context.onDeleteSymbol(dialog, which);
            }
        }
    }

    private void onDeleteSymbol(DialogInterface dialog, int which) {

        if(which == DialogInterface.BUTTON_POSITIVE) {

            boolean b_delete = false;

            SparseBooleanArray checked = m_stockquotes_adapter.getCheckedData();

            // Same reverse walk over checked rows as onClick, so the rows named in the dialog are
            // the ones removed, each only from the selected group.
            for(int i = checked.size()-1; i >= 0; i--) {

                if(checked.get(checked.keyAt(i))) {

                    QuotesData data = m_stockquotes_adapter.getItem(checked.keyAt(i));

                    if(data != null) {

                        String symbol = data.getSymbol();

                        // The delete matches the symbol in the selected group only.
                        String where = "DB_RECORD_SYMBOL = '" + sqlQuote(symbol) + "' AND DB_RECORD_GROUPID = " + Prefs.getSelectedGroupId(this);
                        Db.getInstance().deleteStockSymbolbySelection(where);

                        b_delete = true;
                    }
                }
            }

            // Checks are cleared and edit mode is left whether or not a row matched; a reload is
            // scheduled 100 ms later only after a delete.
            m_stockquotes_adapter.clearChecked();
            setEditMode();

            if(b_delete) {

                if(m_handler_quotesupdate != null) {

                    m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                    m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 100);
                }
            }
        }

        dialog.dismiss();
    }

    private void showGroup() {

        DialogList dlg = (DialogList) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_MENU_GROUP);

        if (dlg == null) {

            // Edit and delete menu for m_selected_groupdata; positions 0 and 1 reach onGroup.
            String[] menu = new String[] { getString(R.string.action_label_edit), getString(R.string.action_label_delete)};
            dlg = DialogList.create(0, menu);
            dlg.setOnClickListener(new groupListener(this));
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_MENU_GROUP);
        }
    }

    public static class groupListener implements DialogInterface.OnClickListener {
        public WeakReference<MainActivity> ref;

        public groupListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();

            MainActivity context = ref.get();
            if (context != null) {
                context.onGroup(which);
            }
        }
    }

    private void onGroup(int which) {

        // A connection check gates both group actions; without a connection only a toast appears.
        if(!Common.isNetworkConnected(this)) {

            Toast.makeText(this, R.string.toast_no_connect_internet, Toast.LENGTH_SHORT).show();
        }
        else {

            if (which == 0) {

                showRename();
            } else if (which == 1) {

                showDeleteGroup();
            }
        }
    }

    private void showRename() {

        DialogInput dlg = (DialogInput) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_RENAME_GROUP);

        if (dlg == null) {

            // Input dialog for the new name; onRename receives the text.
            dlg = DialogInput.create(R.string.dialog_title_edit, getString(R.string.dialog_edit_group), 0, InputType.TYPE_CLASS_TEXT, R.string.button_ok, R.string.button_cancel, true);
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_RENAME_GROUP);
        }

        dlg.setOnClickListener(new renameListener(this));
    }

    public static class renameListener implements DialogInput.OnClickListener {
        public WeakReference<MainActivity> ref;

        public renameListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which, String input) {

            MainActivity context = ref.get();
            if (context != null) {
                context.onRename(dialog, which, input);
            }
        }
    }

    private void onRename(DialogInterface dialog, int which, String input) {

        if(which == DialogInterface.BUTTON_POSITIVE) {

            if(input != null && input.length() > 0) {

                // Renames the long-pressed group object in place and passes it to addGroup with
                // its existing id. The drawer refreshes on OK even when the text is blank.
                m_selected_groupdata.setGroupName(input);

                Db.getInstance().addGroup(m_selected_groupdata);
            }

            m_navimenu_adapter.refresh();
        }

        dialog.dismiss();
    }

    private void showDeleteGroup() {

        DialogMessage dlg = (DialogMessage) getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_DELETE_GROUP);

        if (dlg == null) {

            // The message names the group that is about to be deleted.
            dlg = DialogMessage.create(R.string.dialog_title_delete, String.format(getString(R.string.format_delete_group), m_selected_groupdata.getGroupName()), R.string.button_ok, R.string.button_cancel, false);
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_DELETE_GROUP);
        }

        dlg.setOnClickListener(new deleteGroupListener(this));
    }

    public static class deleteGroupListener implements DialogInterface.OnClickListener {
        public WeakReference<MainActivity> ref;

        public deleteGroupListener(MainActivity context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            MainActivity context = ref.get();
            if (context != null) {
                context.onDeleteGroup(dialog, which);
            }
        }
    }

    private void onDeleteGroup(DialogInterface dialog, int which) {

        if(which == DialogInterface.BUTTON_POSITIVE) {

            if(m_navimenu_adapter.getItemCount() <= 1) {

                // the last group is kept and the dialog stays open
                Toast.makeText(this, R.string.toast_delete_group, Toast.LENGTH_SHORT).show();
                return;
            }
            else {

                // Removes the group, then every symbol row that carries its id.
                Db.getInstance().deleteGroup(m_selected_groupdata.getId());

                int groupid = m_selected_groupdata.getId();

                String where = "DB_RECORD_GROUPID = " + groupid;
                Db.getInstance().deleteStockSymbolbySelection(where);

                m_navimenu_adapter.refresh();

                // If the deleted group was the selected one, the first drawer entry becomes the
                // selection and title, the list is emptied, quotes reload in 300 ms and the drawer
                // closes; otherwise the selection is left as it was.
                if(m_selected_groupdata.getId() == Prefs.getSelectedGroupId(this)) {

                    GroupData data = m_navimenu_adapter.getItem(0);

                    getSupportActionBar().setTitle(data.getGroupName());

                    Prefs.setSelectedGroupId(this, data.getId());

                    m_stockquotes_datas.clear();
                    m_stockquotes_adapter.setData(m_stockquotes_datas);
                    m_stockquotes_adapter.notifyDataSetChanged();

                    if(m_handler_quotesupdate != null) {

                        m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
                        m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 300);
                    }

                    m_drawer_layout.closeDrawer(GravityCompat.START);
                }
            }
        }

        dialog.dismiss();
    }
}
