/*
 * Exercises group management through the main screen's navigation drawer: adding, selecting,
 * renaming and deleting groups, and the refusal to delete the last group. The helpers chain
 * together: `dialog` finds a shown dialog by fragment tag, `input` fills and confirms a text-input
 * dialog, `choose` picks a menu entry, and `group` finds a drawer row by its label. Results are
 * checked in Db, the selected group id in Prefs, the action bar title and the adapters. The app
 * starts with a single seeded group, so `withSecondGroup` yields two.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.activity.MainActivity;
import com.module.stock.config.Prefs;
import com.module.stock.data.GroupData;
import com.module.stock.dlg.DialogInput;
import com.module.stock.helper.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import kr.co.erin.stock_us.R;

/** J5 groups, through the drawer of the main screen and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static AlertDialog dialog(MainActivity activity, String tag) {
        // Dialog fragments are committed asynchronously, so pending main-thread work is run before
        // the lookup; otherwise the tag would not be found yet.
        TestSupport.idle(0);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /** Clears the field (OK turns disabled), types the text and presses OK. */
    private static void input(MainActivity activity, String tag, String text) {
        Button ok = dialog(activity, tag).getButton(DialogInterface.BUTTON_POSITIVE);
        DialogInput input = (DialogInput) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // An empty name disables OK, which is why the field is cleared first and OK is checked in
        // both states.
        input.editText.setText("");
        assertFalse(ok.isEnabled());
        input.editText.setText(text);
        assertTrue(ok.isEnabled());
        ok.performClick();
        TestSupport.idle(0);
    }

    private static void choose(MainActivity activity, String tag, int which) {
        ListView list = dialog(activity, tag).getListView();
        // The index doubles as position and id; in the group menu 0 renames and 1 deletes.
        list.performItemClick(list.getChildAt(which), which, which);
        TestSupport.idle(0);
    }

    private static View group(MainActivity activity, String name) {
        RecyclerView nav = activity.findViewById(R.id.nav_rv_menu);
        return TestSupport.row(nav, R.id.itemr_tv_menu, name);
    }

    private static MainActivity withSecondGroup() throws Exception {
        MainActivity activity = TestSupport.startMain();
        activity.m_drawer_layout.openDrawer(GravityCompat.START);
        activity.findViewById(R.id.nav_tv_add).performClick();
        input(activity, MainActivity.TAG_DIALOG_ADD_GROUP, "Tech");
        return activity;
    }

    @Test
    public void addedGroupIsListedAndSelectingItShowsItsOwnQuotes() throws Exception {
        MainActivity activity = withSecondGroup();
        ArrayList<GroupData> groups = Db.getInstance().getGroups();
        // The seeded group stays first and the added group is appended, so "Tech" is at index 1.
        assertEquals(2, groups.size());
        assertEquals("Tech", groups.get(1).getGroupName());
        assertNotNull(group(activity, "Tech"));

        RecyclerView nav = activity.findViewById(R.id.nav_rv_menu);
        TestSupport.touch(nav, group(activity, "Tech"), 0);
        // The 400 ms idle lets the selection and drawer close settle before the title and list are
        // read.
        TestSupport.idle(400);
        assertEquals(groups.get(1).getId(), Prefs.getSelectedGroupId(activity));
        assertEquals("Tech", activity.getSupportActionBar().getTitle());
        // A new group has no symbols, so its quote list is empty.
        assertEquals(0, activity.m_stockquotes_adapter.getItemCount());

        TestSupport.touch(nav, group(activity, "Watchlist 0"), 0);
        TestSupport.idle(400);
        // Selecting the seeded group again reloads its seven symbols, which arrive asynchronously.
        TestSupport.waitFor(() -> activity.m_stockquotes_adapter.getItemCount() == 7);
        assertEquals("Watchlist 0", activity.getSupportActionBar().getTitle());
        assertFalse(activity.m_drawer_layout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void renameAndDeleteFromTheLongPressMenu() throws Exception {
        MainActivity activity = withSecondGroup();
        RecyclerView nav = activity.findViewById(R.id.nav_rv_menu);

        // A 700 ms press counts as a long press and opens the group menu instead of selecting the
        // group.
        TestSupport.touch(nav, group(activity, "Tech"), 700);
        choose(activity, MainActivity.TAG_DIALOG_MENU_GROUP, 0);
        input(activity, MainActivity.TAG_DIALOG_RENAME_GROUP, "Chips");
        assertEquals("Chips", Db.getInstance().getGroups().get(1).getGroupName());
        assertNotNull(group(activity, "Chips"));

        // deleting the selected group takes its symbols with it and selects the first group left
        TestSupport.touch(nav, group(activity, "Watchlist 0"), 700);
        choose(activity, MainActivity.TAG_DIALOG_MENU_GROUP, 1);
        dialog(activity, MainActivity.TAG_DIALOG_DELETE_GROUP).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(400);
        ArrayList<GroupData> groups = Db.getInstance().getGroups();
        assertEquals(1, groups.size());
        assertEquals("Chips", groups.get(0).getGroupName());
        // The selection names group id 0; a null result shows that none of its symbol rows survive
        // the delete.
        assertNull(Db.getInstance().getStockSymbolsbySelection("DB_RECORD_GROUPID = 0"));
        assertEquals(groups.get(0).getId(), Prefs.getSelectedGroupId(activity));
        assertEquals("Chips", activity.getSupportActionBar().getTitle());

        // the last group is refused
        activity.m_drawer_layout.openDrawer(GravityCompat.START);
        TestSupport.touch(nav, group(activity, "Chips"), 700);
        choose(activity, MainActivity.TAG_DIALOG_MENU_GROUP, 1);
        AlertDialog refuse = dialog(activity, MainActivity.TAG_DIALOG_DELETE_GROUP);
        refuse.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertEquals(activity.getString(R.string.toast_delete_group), ShadowToast.getTextOfLatestToast());
        // Refusing the delete leaves the confirm dialog open and shows a toast; the group count
        // and drawer list stay at one.
        assertTrue(refuse.isShowing());
        assertEquals(1, Db.getInstance().getGroups().size());
        assertTrue(activity.m_navimenu_adapter.getItemCount() == 1);
    }
}
