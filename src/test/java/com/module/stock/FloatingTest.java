/*
 * Drives the floating quote window end to end: a watchlist row's menu picks the floating entry,
 * the main screen asks for the overlay permission if it lacks it or else finishes and starts
 * FloatingService, and the captured start intent is replayed into a service controller. The
 * helpers share state through TestSupport and the application shadow: `pickFloating` must run
 * before `runService`, because `runService` consumes the start intent that the pick queued. Window
 * counts come from the window manager shadow and request counts come from the server's per-path
 * counters. These show the overlay being added and removed, and show refresh and auto-update
 * fetching again.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.MainActivity;
import com.module.stock.config.Prefs;
import com.module.stock.service.FloatingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicInteger;

import kr.co.erin.stock_us.R;

/** J11 the floating quote window, from a watchlist row's menu to the overlay service. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTest {

    @After
    public void tearDown() {
        TestSupport.reset();
        // The overlay permission flag is static shadow state, so it is turned off again after each
        // test; `withoutThePermissionItIsAskedForFirst` relies on starting without it.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** Taps the symbol's row and picks "floating"; a main screen that finishes goes away. */
    private static MainActivity pickFloating(String symbol) throws Exception {
        ActivityController<MainActivity> controller = TestSupport.startMainController();
        MainActivity main = controller.get();
        RecyclerView list = main.m_recyclerview_stockquotes;
        // The third argument is 0 here, while GroupsTest passes 700 to open a long-press menu; a 0
        // press is a plain tap, which opens the symbol menu.
        TestSupport.touch(list, TestSupport.row(list, R.id.itemsq_tv_symbol, symbol), 0);
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_MENU_SYMBOL);
        ListView items = ((AlertDialog) menu.getDialog()).getListView();
        // Position 1 of the symbol menu is the floating entry; InformationTest uses position 0 for
        // the info screen.
        items.performItemClick(items.getChildAt(1), 1, 1);
        TestSupport.idle(0);
        // Once the permission is granted the main screen finishes, so its controller drives it
        // through pause, stop and destroy to leave no live activity behind.
        if (main.isFinishing()) {
            controller.pause().stop().destroy();
        }
        return main;
    }

    /** Runs the service the app started, as Android would. */
    private static ServiceController<FloatingService> runService() throws Exception {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingService.ACTION_FLOATING_START, start.getAction());
        // Flags 0 and start id 1; the stop command later uses start id 2 so the two deliveries
        // stay distinct.
        ServiceController<FloatingService> controller = Robolectric.buildService(FloatingService.class, start).create().startCommand(0, 1);
        FloatingService service = controller.get();
        // The price text stays empty until the first quote has arrived, so this wait also covers
        // the service's initial fetch.
        TestSupport.waitFor(() -> service.m_tv_price.getText().length() > 0);
        return controller;
    }

    private static int windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Counts the views currently attached through the window manager, so adding or removing
        // the overlay changes it by one.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    private static int quoteRequests() throws Exception {
        AtomicInteger count = TestSupport.server().requests.get("/async/finance_wholepage_price_updates");
        // A path with no entry in the counter map has never been requested, which counts as 0.
        return count == null ? 0 : count.get();
    }

    @Test
    public void withThePermissionTheServiceShowsTheQuoteOverOtherApps() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = pickFloating("AMZN");
        // With the permission already granted the main screen hands over to the service and
        // finishes.
        assertTrue(main.isFinishing());

        int before = windows();
        ServiceController<FloatingService> controller = runService();
        FloatingService service = controller.get();
        assertEquals(before + 1, windows());
        // The overlay must use the application-overlay window type to draw above other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, service.m_floating_view.m_params.type);
        assertEquals("AMZN", service.m_tv_symbol.getText().toString());
        assertEquals("Amazon.com Inc", service.m_tv_company.getText().toString());
        // The window shows the price without a thousands separator, whereas the watchlist row
        // shows the same price with one.
        assertEquals("3456.78", service.m_tv_price.getText().toString());
        assertEquals("+35.66", service.m_tv_change.getText().toString());
        assertEquals(R.drawable.ic_up, shadowOf(service.m_iv_arrow.getDrawable()).getCreatedFromResId());

        // refresh fetches again
        int requests = quoteRequests();
        service.m_iv_refresh.performClick();
        // The refresh icon animates while a fetch is in flight, and the animation is cleared once
        // the fetch completes; the wait below checks both the extra request and the cleared
        // animation.
        assertTrue(service.m_iv_refresh.getAnimation() != null);
        TestSupport.waitFor(() -> quoteRequests() == requests + 1 && service.m_iv_refresh.getAnimation() == null);

        // the notification's action stops the service, which removes the view
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's content intent carries the stop action instead of opening
        // a screen.
        Intent stop = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FloatingService.ACTION_FLOATING_STOP, stop.getAction());
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // Destroying the service removes the overlay view, so the window count returns to its
        // earlier value.
        assertEquals(before, windows());
    }

    @Test
    public void withAutoUpdateTheRefreshButtonHidesAndTheQuoteReloadsEachPeriod() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Prefs.setQuotesUpdate(RuntimeEnvironment.getApplication(), true);
        Prefs.setUpdatePeriod(RuntimeEnvironment.getApplication(), 3);
        pickFloating("XOM");
        int before = quoteRequests();

        FloatingService service = runService().get();
        // With auto-update on, the manual refresh icon is hidden.
        assertEquals(View.GONE, service.m_iv_refresh.getVisibility());
        // The down arrow matches this symbol's negative change, which QuotesTest also shows on the
        // watchlist row.
        assertEquals(R.drawable.ic_down, shadowOf(service.m_iv_arrow.getDrawable()).getCreatedFromResId());
        // The first request counted since `before` is the initial load made when the service
        // started. Nine seconds pass with a 3-second period and no further request arrives; the
        // sleep lets network work finish and post back before `idle(0)` drains it.
        TestSupport.idle(9000);
        Thread.sleep(200);
        TestSupport.idle(0);
        assertEquals(before + 1, quoteRequests());
        TestSupport.idle(1000);
        // The next reload comes only at ten seconds, so a 3-second period is raised to a
        // ten-second floor, as on the main screen.
        TestSupport.waitFor(() -> quoteRequests() == before + 2);
    }

    @Test
    public void withoutThePermissionItIsAskedForFirst() throws Exception {
        MainActivity main = pickFloating("KO");
        // Without the permission, an explanation dialog is shown before anything else.
        DialogFragment explain = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG_OVERLAY_PERMISSION);
        ((AlertDialog) explain.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        // Its OK button opens the system overlay-permission settings through an
        // activity-for-result call.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // still denied on return
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.toast_permission_deny_draw_overlays), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // granted on return
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        // Once the permission is granted on return, the service starts for the symbol that was
        // picked.
        assertEquals("KO", runService().get().m_tv_symbol.getText().toString());
    }

    @Test
    public void outStopsTheServiceAndOpensTheMainScreenWhichStopsAnyServiceLeft() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        pickFloating("VZ");
        FloatingService service = runService().get();

        // The out button stops the service and opens the main screen.
        service.m_floating_view.findViewById(R.id.floating_iv_floating_out).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FloatingService.class.getName(), stopped.getComponent().getClassName());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The service starts the main screen from a non-activity context, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Creating the main screen from that intent is enough for it to issue another stop for
        // FloatingService.
        Robolectric.buildActivity(MainActivity.class, main).create();
        stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FloatingService.class.getName(), stopped.getComponent().getClassName());
    }
}
