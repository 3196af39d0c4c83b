/*
 * Robolectric tests that launch MainActivity with Robolectric.buildActivity and then drain the
 * main looper, so the Application's first-start work and anything posted at startup have run
 * before the checks. They cover the watchlist seeded on a fresh install, the access-rights dialog
 * and when Prefs records it, and the main screen with no ad loaded.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.module.stock.activity.MainActivity;
import com.module.stock.config.Prefs;
import com.module.stock.data.GroupData;
import com.module.stock.data.SymbolData;
import com.module.stock.dlg.DialogMessage;
import com.module.stock.helper.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

/** J1 first start and J16 ads, through the launcher activity and the real Application class. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * setup runs the activity through create, start, resume and visible. Idling the main looper
     * then runs work posted during startup.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private DialogMessage accessRightsDialog(MainActivity activity) {
        return (DialogMessage) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_SHOW_PERMISSION);
    }

    @Test
    public void freshInstallSeedsGroupZeroAndAsksForAccessRightsUntilOk() {
        MainActivity activity = start();

        // A fresh install yields exactly one group, id 0, named Watchlist 0, and that name is also
        // the action bar title.
        ArrayList<GroupData> groups = Db.getInstance().getGroups();
        assertEquals(1, groups.size());
        assertEquals(0, groups.get(0).getId());
        assertEquals("Watchlist 0", groups.get(0).getGroupName());
        assertEquals("Watchlist 0", activity.getSupportActionBar().getTitle());

        // The seeded symbols must come back in exactly this order.
        ArrayList<SymbolData> symbols = Db.getInstance().getStockSymbolsbySelection("DB_RECORD_GROUPID = 0");
        String[] expected = {"XOM", "MO", "KO", "VZ", "AMZN", "AAPL", "GOOGL"};
        assertEquals(expected.length, symbols.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], symbols.get(i).getSymbol());
        }

        DialogMessage dlg = accessRightsDialog(activity);
        assertNotNull(dlg);
        ((AlertDialog) dlg.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the click's posted work runs, Prefs records that the dialog was seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.isShowAccessRights(activity));

        // A second launch finds the flag and shows no dialog.
        assertNull(accessRightsDialog(start()));
    }

    @Test
    public void backLeavesTheAccessRightsDialogUpAndCancellingItAlsoRecordsIt() {
        MainActivity activity = start();

        // Back alone must neither dismiss the dialog nor set the flag; only an explicit cancel
        // does both.
        accessRightsDialog(activity).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accessRightsDialog(activity).getDialog().isShowing());
        assertFalse(Prefs.isShowAccessRights(activity));

        accessRightsDialog(activity).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Prefs.isShowAccessRights(activity));
        assertNull(accessRightsDialog(start()));
    }

    @Test
    public void mainScreenWorksWithoutAnAd() {
        MainActivity activity = start();

        // With no ad loaded, the banner stays empty and the interstitial reports not loaded.
        RelativeLayout banner = activity.findViewById(R.id.ad_banner);
        assertEquals(0, banner.getChildCount());
        assertTrue(!activity.m_ad_interstitial.isLoaded());

        // One click on the index control must leave m_b_index_show false even without an ad.
        activity.findViewById(R.id.main_iv_index_control).performClick();
        assertTrue(!activity.m_b_index_show);
    }
}
