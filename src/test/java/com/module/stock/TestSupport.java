package com.module.stock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.BaseActivity;
import com.module.stock.activity.MainActivity;
import com.module.stock.config.Prefs;

import com.module.stock.config.Constants;
import com.module.stock.helper.Db;
import com.module.stock.utils.GlobalAppContext;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import finance.FinanceServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: statics reset between tests, and waiting for work on other threads while
 * the main looper runs.
 */
public class TestSupport {

    public static FinanceServer s_server;

    /** Starts the finance stand-in once and points the app at it. */
    public static FinanceServer server() throws Exception {
        if (s_server == null) {
            s_server = new FinanceServer(new File("stubs/finance/instruments.csv"));
            System.setProperty(Constants.PROPERTY_SERVER, s_server.start(0));
        }
        return s_server;
    }

    /** Drops the context and database that a finished test's application left in the statics. */
    public static void reset() {
        if (Db.m_db != null) {
            Db.m_db.m_customdb_open_helper.close();
        }
        Db.m_db = null;
        GlobalAppContext.s_global_app_context = null;
    }

    /** The main screen after the first-run dialog was accepted, its quotes loaded. */
    public static MainActivity startMain() throws Exception {
        return startMainController().get();
    }

    public static ActivityController<MainActivity> startMainController() throws Exception {
        server();
        Prefs.setShowAccessRights(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        idle(400);
        waitFor(() -> activity.m_spin_kit.getVisibility() == View.GONE);
        idle(0);
        return controller;
    }

    /** Runs the main looper with the clock moved on by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets a drawer's slide run to its end, as the frames of its animation would. */
    public static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll();
        }
    }

    /** Picks an item of a screen's toolbar menu as a tap on it would. */
    public static void menu(BaseActivity activity, int id) {
        idle(0);
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle(0);
    }

    /** The row of a list whose text with the given id reads text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Touches a row of a list as a finger would: a tap, or a press held for holdMillis. */
    public static void touch(RecyclerView list, View row, long holdMillis) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
