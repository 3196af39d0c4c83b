/*
 * Robolectric tests that drive MainActivity's watchlist through real views and touch events. They
 * cover edit mode from the delete menu, ticking and confirming deletions, leaving edit mode by
 * back, the close icon or the drawer, reordering by a long-press drag, back-to-exit timing and the
 * companion app entry. Each test starts the main screen through TestSupport and checks the
 * activity's fields as well as values read back through Db.getInstance(). tearDown calls
 * TestSupport.reset after every test.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.MainActivity;
import com.module.stock.config.Constants;
import com.module.stock.dlg.DialogMessage;
import com.module.stock.helper.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.erin.stock_us.R;

/** J6 deleting symbols, J7 reordering and J13 exit and the companion entry, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Finds the visible row whose symbol text equals symbol.
     */
    private static View row(MainActivity activity, String symbol) {
        return TestSupport.row(activity.m_recyclerview_stockquotes, R.id.itemsq_tv_symbol, symbol);
    }

    @Test
    public void checkedSymbolsAreDeletedAfterConfirmation() throws Exception {
        MainActivity activity = TestSupport.startMain();
        RecyclerView list = activity.m_recyclerview_stockquotes;

        // The delete menu item turns on edit mode, which shows the button bar and each row's
        // checkbox.
        TestSupport.menu(activity, R.id.action_delete);
        assertTrue(activity.m_stockquotes_adapter.isEditMode());
        assertEquals(View.VISIBLE, activity.m_ll_buttons.getVisibility());
        assertEquals(View.VISIBLE, row(activity, "XOM").findViewById(R.id.itemsq_cb_choose).getVisibility());

        // Delete with nothing ticked only shows a toast and opens no dialog.
        activity.findViewById(R.id.main_btn_delete).performClick();
        assertEquals(activity.getString(R.string.toast_delete_stock_symbol), ShadowToast.getTextOfLatestToast());

        // MO and VZ are tapped once and KO twice, so KO ends unticked and only MO and VZ are
        // chosen.
        TestSupport.touch(list, row(activity, "MO"), 0);
        TestSupport.touch(list, row(activity, "VZ"), 0);
        TestSupport.touch(list, row(activity, "KO"), 0);
        TestSupport.touch(list, row(activity, "KO"), 0);
        assertTrue(((CheckBox) row(activity, "MO").findViewById(R.id.itemsq_cb_choose)).isChecked());
        activity.findViewById(R.id.main_btn_delete).performClick();
        TestSupport.idle(0);

        DialogMessage confirm = (DialogMessage) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_DELETE_SYMBOL);
        AlertDialog dlg = (AlertDialog) confirm.getDialog();
        // The expected text names VZ before MO, although MO was ticked first.
        assertEquals("Delete VZ, MO?", ((TextView) dlg.findViewById(android.R.id.message)).getText().toString());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the deletion time to run before the values are read back.
        TestSupport.idle(200);

        assertNull(Db.getInstance().getSymbolDatasbySymbol("MO"));
        assertNull(Db.getInstance().getSymbolDatasbySymbol("VZ"));
        assertNotNull(Db.getInstance().getSymbolDatasbySymbol("KO"));
        assertFalse(activity.m_stockquotes_adapter.isEditMode());
        // The reload may finish later, so waitFor polls until five rows are left.
        TestSupport.waitFor(() -> activity.m_stockquotes_adapter.getItemCount() == 5);
    }

    @Test
    public void backCloseAndTheDrawerLeaveEditMode() throws Exception {
        MainActivity activity = TestSupport.startMain();

        // Edit mode is entered afresh before each way of leaving it is checked.
        TestSupport.menu(activity, R.id.action_delete);
        activity.onBackPressed();
        assertFalse(activity.m_stockquotes_adapter.isEditMode());
        assertEquals(View.GONE, activity.m_ll_buttons.getVisibility());

        TestSupport.menu(activity, R.id.action_delete);
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_iv_close).performClick();
        assertFalse(activity.m_stockquotes_adapter.isEditMode());

        TestSupport.menu(activity, R.id.action_delete);
        activity.m_drawer_layout.openDrawer(GravityCompat.START);
        TestSupport.settle(activity.m_drawer_layout);
        assertFalse(activity.m_stockquotes_adapter.isEditMode());
    }

    /** Long-presses the row and drags it down onto its neighbour, as a finger would. */
    private static void drag(RecyclerView list, View first) {
        // Starts from the row's centre in the list's coordinates.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding longer than the long-press timeout starts the drag before any move.
        TestSupport.idle(700);
        // Ten steps of an eighth of the row height move the finger 1.25 rows down, the same offset
        // as the final UP.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 8f, 0));
            TestSupport.idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.25f, 0));
        // Gives the drop time to finish and store the new order.
        TestSupport.idle(500);
    }

    @Test
    public void draggingARowOntoItsNeighbourSwapsTheirStoredOrder() throws Exception {
        MainActivity activity = TestSupport.startMain();
        // Orders are read before the drag, so the test checks a swap rather than fixed values.
        int xom = Db.getInstance().getSymbolDatasbySymbol("XOM").getOrder();
        int mo = Db.getInstance().getSymbolDatasbySymbol("MO").getOrder();

        drag(activity.m_recyclerview_stockquotes, row(activity, "XOM"));

        assertEquals(mo, Db.getInstance().getSymbolDatasbySymbol("XOM").getOrder());
        assertEquals(xom, Db.getInstance().getSymbolDatasbySymbol("MO").getOrder());

        // A refresh reloads the list in stored order, which must now put MO first and XOM second.
        activity.onRefresh();
        TestSupport.idle(300);
        TestSupport.waitFor(() -> !activity.m_srl_update.isRefreshing());
        assertEquals("MO", activity.m_stockquotes_adapter.getItem(0).getSymbol());
        assertEquals("XOM", activity.m_stockquotes_adapter.getItem(1).getSymbol());
    }

    @Test
    public void aCheckedRowKeepsItsCheckWhenDragged() throws Exception {
        MainActivity activity = TestSupport.startMain();
        TestSupport.menu(activity, R.id.action_delete);
        // XOM is ticked before it moves, and the confirmation must still name XOM alone.
        TestSupport.touch(activity.m_recyclerview_stockquotes, row(activity, "XOM"), 0);

        drag(activity.m_recyclerview_stockquotes, row(activity, "XOM"));
        activity.findViewById(R.id.main_btn_delete).performClick();
        TestSupport.idle(0);

        DialogMessage confirm = (DialogMessage) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_DELETE_SYMBOL);
        assertEquals("Delete XOM?", ((TextView) confirm.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerFirstAndExitsOnlyOnTwoPressesWithinThreeSeconds() throws Exception {
        MainActivity activity = TestSupport.startMain();

        activity.m_drawer_layout.openDrawer(GravityCompat.START);
        TestSupport.settle(activity.m_drawer_layout);
        activity.onBackPressed();
        TestSupport.settle(activity.m_drawer_layout);
        assertFalse(activity.m_drawer_layout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, the first press only shows the toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_one_more_back_pressed), ShadowToast.getTextOfLatestToast());
        // the window is measured on the wall clock: the first press now lies 3.5 s back
        activity.m_canfinish_time -= 3500;
        // With the first press 3.5 s back, this press must not finish. The test then moves the
        // latest press 2.5 s back, so the next one falls inside the three-second window.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.m_canfinish_time -= 2500;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void companionEntryOpensTheStoreOrStartsTheInstalledApp() throws Exception {
        MainActivity activity = TestSupport.startMain();

        // Without the companion app installed, the entry opens its store page.
        activity.findViewById(R.id.nav_tv_commodity).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Constants.PACKAGENAME_COMMODITY, store.getDataString());

        // Registers a launcher activity for the companion package with the shadow package manager,
        // so the same click now starts that app.
        ComponentName companion = new ComponentName(Constants.PACKAGENAME_COMMODITY, Constants.PACKAGENAME_COMMODITY + ".MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(companion);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(companion, launcher);

        activity.findViewById(R.id.nav_tv_commodity).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.PACKAGENAME_COMMODITY, started.getComponent().getPackageName());
    }
}
