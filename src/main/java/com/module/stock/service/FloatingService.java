/*
 * Runs a floating overlay that shows one stock's latest quote, along with an ongoing foreground
 * notification. start() passes a bundle with the symbol; onStartCommand calls show(), which sizes
 * and shows the view and queues an update message. Each update message goes through the weakly
 * referenced handler to getStockQuotes. That method loads the symbol's rows from Db and sends them
 * to the Google or Robinhood quote request, chosen by Constants.PRIORITY_SERVICE. The matching
 * listener writes the first result into the cached text and image views. With auto-update on,
 * every handled message schedules the next one; hide() removes pending messages and nulls the
 * handler.
 */
package com.module.stock.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.stock.activity.MainActivity;
import com.module.stock.api.google.RequestGFQuotes;
import com.module.stock.api.robinhood.RequestRHQuotes;
import com.module.stock.config.Constants;
import com.module.stock.config.Prefs;
import com.module.stock.data.GFQuotesData;
import com.module.stock.data.RHQuotesData;
import com.module.stock.data.SymbolData;
import com.module.stock.helper.Db;
import com.module.stock.listener.IGFQuotesListener;
import com.module.stock.listener.IRHQuotesListener;
import com.module.stock.listener.ISizeChangeListener;
import com.module.stock.utils.Common;
import com.module.stock.utils.GlobalAppContext;
import com.module.stock.view.FloatingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kr.co.erin.stock_us.R;

public class FloatingService extends Service implements View.OnClickListener, ISizeChangeListener {

    /**
     * onStartCommand compares both actions case-insensitively; the start action expects extras
     * carrying the symbol.
     */
    public static final String ACTION_FLOATING_START = "com.module.stock.action.floating.start";
    public static final String ACTION_FLOATING_STOP = "com.module.stock.action.floating.stop";

    // Custom
    public static final int HANDLER_QUOTES_UPDATE = 300;

    // View
    public FloatingView m_floating_view;
    // -- Header
    public ImageView m_iv_refresh;
    // -- Body
    public TextView m_tv_symbol, m_tv_company, m_tv_price, m_tv_date, m_tv_change, m_tv_percent;
    public ImageView m_iv_arrow, m_iv_change;

    // Listener
    public IGFQuotesListener m_gf_quotes_listener;
    public IRHQuotesListener m_rh_quotes_listener;

    // Member
    public float m_default_width_rate;
    /**
     * Height-to-width ratio of the view: 56dp over the shorter screen side, e.g. 168 px / 1080 px
     * ≈ 0.156.
     */
    public float m_aspect_ratio;
    public String m_symbol;
    /**
     * Allows a single automatic refetch after a 401; cleared on success or on the next error.
     */
    public boolean m_b_retried_401 = false;

    /**
     * Set to null by hide(), which is why onClick and show check it before sending.
     */
    public HandlerQuotesUpdate m_handler_quotesupdate;


    /**
     * The bundle must hold the symbol under "KEYS_INTENT_STOCK_SYMBOL", which show() reads.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FloatingService.class);
        intent.setAction(ACTION_FLOATING_START);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * The service stops without an action; onDestroy then hides the view and drops foreground.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, FloatingService.class));
    }

    /**
     * Used as the notification's action; onStartCommand answers this action with stopSelf().
     */
    public static Intent stopIntent(Context context) {
        Intent intent = new Intent(context, FloatingService.class);
        intent.setAction(ACTION_FLOATING_STOP);
        return intent;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The Google path only stops the refresh spinner on error; it does not retry.
        m_gf_quotes_listener = new IGFQuotesListener() {
            @Override
            public void onError(String error) {
                if (m_iv_refresh != null) {
                    m_iv_refresh.clearAnimation();
                }
            }

            @Override
            public void onNext(ArrayList<GFQuotesData> data) {
                if (m_iv_refresh != null) {
                    m_iv_refresh.clearAnimation();
                }

                // Only the first element is shown; an empty list leaves the views unchanged.
                int size = data.size();
                Common.LOGD("[IGFQuotesListener] STOCK SIZE = " + size);
                if (size > 0) {
                    GFQuotesData gfQuotesData = data.get(0);
                    m_tv_symbol.setText(gfQuotesData.getSymbol());
                    m_tv_company.setText(gfQuotesData.getName());
                    if (Constants.PRIORITY_SERVICE == Constants.QUOTES_SERVICE_GOOGLE) {
                        String lastTradeTime = gfQuotesData.getLastTradeTime();
                        int compare = lastTradeTime.indexOf("GMT");
                        // The cut starts from "GMT" and also drops the character before it, e.g.
                        // "4:00PM GMT-5" becomes "4:00PM". A string that begins with GMT (index 0)
                        // is kept whole.
                        if (compare > 0) {
                            lastTradeTime = lastTradeTime.substring(0, compare-1);
                        }
                        m_tv_date.setText(lastTradeTime);
                    } else {
                        m_tv_date.setText(Common.getUdpateAtInNY(gfQuotesData.getLastTradeTime(), "hh:mm a"));
                    }
                    m_tv_price.setText(gfQuotesData.getLastTradePrice());
                    m_tv_change.setText(gfQuotesData.getChange());
                    // A percent sign is added only when the value does not already end with one.
                    StringBuilder sb = new StringBuilder(gfQuotesData.getChangePercent());
                    if (!sb.toString().endsWith("%")) {
                        sb.append("%");
                    }
                    m_tv_percent.setText(sb.toString());
                    // Only the Unicode minus sign (U+2212) marks a fall here. A value starting
                    // with neither it nor '+' gets the no-change icons.
                    if (gfQuotesData.getChange().startsWith("\u2212")) {
                        m_iv_change.setImageResource(R.drawable.background_down_rectround);
                        m_iv_arrow.setImageResource(R.drawable.ic_down);
                    } else if (gfQuotesData.getChange().startsWith("+")) {
                        m_iv_change.setImageResource(R.drawable.background_up_rectround);
                        m_iv_arrow.setImageResource(R.drawable.ic_up);
                    } else {
                        m_iv_change.setImageResource(R.drawable.background_same_rectround);
                        m_iv_arrow.setImageResource(R.drawable.ic_no_change);
                    }
                }
            }
        };

        m_rh_quotes_listener = new IRHQuotesListener() {
            @Override
            public void onError(String error) {
                // A first 401 error starts one new fetch and leaves the spinner running.
                if (error != null && error.contains("401") && !m_b_retried_401) {
                    m_b_retried_401 = true;
                    // Calls getStockQuotes directly rather than through the handler, so this retry
                    // schedules no further periodic update.
                    getStockQuotes();
                } else {
                    // Any other error, or a second 401 in a row, ends the retry and stops the
                    // spinner.
                    m_b_retried_401 = false;
                    if (m_iv_refresh != null) {
                        m_iv_refresh.clearAnimation();
                    }
                }
            }

            @Override
            public void onNext(ArrayList<RHQuotesData> data) {
                // Clears the flag after a success, so a later 401 can trigger one retry again.
                m_b_retried_401 = false;
                if (m_iv_refresh != null) {
                    m_iv_refresh.clearAnimation();
                }

                int size = data.size();
                Common.LOGD("[IRHQuotesListener] STOCK SIZE = " + data.size());
                if (size > 0) {
                    RHQuotesData rhQuotesData = data.get(0);
                    m_tv_symbol.setText(rhQuotesData.getSymbol());
                    // The company name comes from the local database by symbol, not from the
                    // response.
                    m_tv_company.setText(Db.getInstance().getCompanynamebySymbol(rhQuotesData.getSymbol()));
                    m_tv_date.setText(Common.convertDateTime(rhQuotesData.getLastTradeTime(), "hh:mm a"));
                    m_tv_price.setText(rhQuotesData.getLastTradePrice());
                    m_tv_change.setText(rhQuotesData.getChange());
                    // Unlike the Google path, '%' is always appended here.
                    StringBuilder sb = new StringBuilder(rhQuotesData.getChangePercent()).append("%");
                    m_tv_percent.setText(sb.toString());
                    // The sign is tested with contains, so '-' or '+' anywhere in the change
                    // string decides the icons.
                    if (rhQuotesData.getChange().contains("-")) {
                        m_iv_change.setImageResource(R.drawable.background_down_rectround);
                        m_iv_arrow.setImageResource(R.drawable.ic_down);
                    } else if (rhQuotesData.getChange().contains("+")) {
                        m_iv_change.setImageResource(R.drawable.background_up_rectround);
                        m_iv_arrow.setImageResource(R.drawable.ic_up);
                    } else {
                        m_iv_change.setImageResource(R.drawable.background_same_rectround);
                        m_iv_arrow.setImageResource(R.drawable.ic_no_change);
                    }
                }
            }
        };

        // A rate of 1.0 makes the view as wide as the shorter screen side.
        m_default_width_rate = 1.0f;
        Context context = GlobalAppContext.getApplicationContext();
        int height = Common.convertDpToPx(context, 56.0f);
        // Using the shorter side keeps the ratio the same in portrait and landscape.
        m_aspect_ratio = (float)height / Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        // The view is built once per service instance, and its child views are cached in fields
        // for the listeners.
        if (m_floating_view == null) {
            // Wraps the service context in the floating theme so the inflated views resolve that
            // theme's attributes.
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AppTheme_Floating);
            m_floating_view = new FloatingView(ctw, this);
            m_floating_view.findViewById(R.id.floating_iv_floating_out).setOnClickListener(this);
            m_iv_refresh = m_floating_view.findViewById(R.id.floating_iv_refresh);
            m_iv_refresh.setOnClickListener(this);
            m_tv_symbol = m_floating_view.findViewById(R.id.floating_tv_symbol);
            m_tv_company = m_floating_view.findViewById(R.id.floating_tv_company);
            m_tv_price = m_floating_view.findViewById(R.id.floating_tv_price);
            m_tv_date = m_floating_view.findViewById(R.id.floating_tv_date);
            m_tv_change = m_floating_view.findViewById(R.id.floating_tv_change);
            m_tv_percent = m_floating_view.findViewById(R.id.floating_tv_percent);
            m_iv_arrow = m_floating_view.findViewById(R.id.floating_iv_arrow);
            m_iv_change = m_floating_view.findViewById(R.id.floating_iv_change);
        }

        // The handler is bound to the thread that runs onCreate, so queued fetches run there.
        m_handler_quotesupdate = new HandlerQuotesUpdate(this);
    }

    @Override
    public void onDestroy() {
        Common.LOGD("[FLOATING][onDestroy]");

        // Hiding comes first so pending updates are removed and foreground is dropped before the
        // service finishes.
        hide();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation, the size is recomputed from the new display metrics and the view is
        // recentred.
        initDisplay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Common.LOGD("[FLOATING][onStartCommand]");

        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        // Unknown actions are ignored.
        if (ACTION_FLOATING_START.equalsIgnoreCase(action)) {
            Bundle bundle = intent.getExtras();
            show(bundle);
        } else if (ACTION_FLOATING_STOP.equalsIgnoreCase(action)) {
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Stops this service, which removes the view in onDestroy, and then opens MainActivity.
        // NEW_TASK is needed when starting an activity from a Service context; CLEAR_TOP removes
        // activities above an existing MainActivity.
        if (v.getId() == R.id.floating_iv_floating_out) {
            // Hidden floating view.
            stop(GlobalAppContext.getApplicationContext());
            // MainActivity.call.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.floating_iv_refresh) {
            Context context = GlobalAppContext.getApplicationContext();
            // The spinner keeps running until one of the listeners clears it.
            Animation refreshAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            m_iv_refresh.startAnimation(refreshAnim);
            if (m_handler_quotesupdate != null) {
                // The fetch runs in handleMessage; quotesUpdateHandleMessage reschedules only
                // while the auto-update preference is on.
                m_handler_quotesupdate.sendEmptyMessage(HANDLER_QUOTES_UPDATE);
            }
        }
    }

    @Override
    public void onSizeChanged() {

    }

    private void initDisplay() {
        // Width is the shorter screen side times the rate, e.g. 1080 × 1.0 = 1080 px; the view's
        // height follows from m_aspect_ratio.
        int width = (int) (Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * m_default_width_rate);
        m_floating_view.setRatio(m_aspect_ratio);
        m_floating_view.adjustSize(width);
        m_floating_view.toCenter();
        m_floating_view.update();
    }

    private void show(Bundle bundle) {
        // Refresh gone
        if (Prefs.isQuotesUpdate(this)) {
            if (m_iv_refresh != null) {
                m_iv_refresh.setVisibility(View.GONE);
            }
        }

        initDisplay();
        m_floating_view.show();
        // Bundle data set.
        m_symbol = bundle.getString("KEYS_INTENT_STOCK_SYMBOL");

        // view update (1st)
        if (m_handler_quotesupdate != null) {
            // The first fetch is queued rather than called directly, so it runs after show()
            // returns.
            m_handler_quotesupdate.sendEmptyMessage(HANDLER_QUOTES_UPDATE);
        }

        // foreground
        Context applicationContext = GlobalAppContext.getApplicationContext();
        Intent stopIntent = FloatingService.stopIntent(applicationContext);
        Notification notification = Common.createNotification(
                applicationContext,
                stopIntent,
                getString(R.string.notification_message),
                getString(R.string.notification_ticker),
                true);
        // Puts the service in the foreground with an ongoing notification whose action is
        // stopIntent.
        startForeground(Constants.DEFAULT_NOTIFICATION_ONGOING_ID, notification);
    }

    private void hide() {
        Common.LOGD("[FLOATING][hide]");

        if (m_floating_view != null) {
            m_floating_view.hide();
        }
        // remove message.
        if (m_handler_quotesupdate != null) {
            // Removing pending messages and nulling the handler ends the periodic update chain.
            m_handler_quotesupdate.removeMessages(HANDLER_QUOTES_UPDATE);
            m_handler_quotesupdate = null;
        }

        // Passing true also removes the notification.
        stopForeground(true);
    }

    private void getStockQuotes() {
        Common.LOGD("[getStockQuotes]");

        // Stock Quotes array.
        String whereFilter = "DB_RECORD_SYMBOL = '" + String.valueOf(m_symbol).replace("'", "''") + "'";
        // The filter wraps m_symbol in an SQL string literal with single quotes doubled, e.g. O'X
        // becomes 'O''X'. A null symbol becomes the text "null" through String.valueOf.
        ArrayList<SymbolData> stockSymbolsbySelection = Db.getInstance().getStockSymbolsbySelection(whereFilter);
        // On a null result no listener is called, so a running refresh animation is not cleared.
        if (stockSymbolsbySelection == null) return;

        if (Constants.PRIORITY_SERVICE == Constants.QUOTES_SERVICE_GOOGLE) {
            // Joins each row's mid with '|', e.g. rows a and b give "a|b"; an empty list gives "".
            StringBuilder sb = new StringBuilder();
            int size = stockSymbolsbySelection.size();
            for (int i = 0; i < size; i++) {
                sb.append(stockSymbolsbySelection.get(i).getMid());
                if (i != (size - 1)) {
                    sb.append("|");
                }
            }
            new RequestGFQuotes(m_gf_quotes_listener).execute(sb.toString());
        } else if (Constants.PRIORITY_SERVICE == Constants.QUOTES_SERVICE_ROBINHOOD) {
            // Robinhood receives the symbol rows directly instead of a joined string.
            new RequestRHQuotes(stockSymbolsbySelection).getQuote(m_rh_quotes_listener);
        }
    }

    /**
     * The handler is static and holds the service weakly, so delayed messages do not keep a
     * destroyed service reachable.
     */
    public static class HandlerQuotesUpdate extends Handler {
        public final WeakReference<FloatingService> m_wrapper;

        public HandlerQuotesUpdate(FloatingService service) {
            m_wrapper = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the service has been collected, the message is dropped.
            FloatingService service = m_wrapper.get();
            if (service != null) {
                service.quotesUpdateHandleMessage(msg);
            }
        }
    }

    private void quotesUpdateHandleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_QUOTES_UPDATE:
                getStockQuotes();
                // Update period
                if (Prefs.isQuotesUpdate(this)) {
                    // The period is in seconds, with a minimum of 10: a preference of 5 gives
                    // 10000 ms and 30 gives 30000 ms.
                    int period = Math.max(Prefs.getUpdatePeriod(this), 10);
                    // The next update is scheduled right away, without waiting for the
                    // asynchronous response.
                    m_handler_quotesupdate.sendEmptyMessageDelayed(HANDLER_QUOTES_UPDATE, 1000 * period);
                }
                break;
        }
    }
}
