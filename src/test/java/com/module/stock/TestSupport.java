package com.module.stock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.module.stock.config.Constants;
import com.module.stock.helper.Db;
import com.module.stock.utils.GlobalAppContext;

import java.io.File;
import java.util.concurrent.Callable;

import finance.FinanceServer;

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
