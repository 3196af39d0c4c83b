/*
 * Tests the settings screen. openSettings starts the main screen through a controller, picks the
 * settings item, and pauses and stops the main screen around building SettingActivity, as happens
 * when a new screen covers it. returnToMain finishes settings, passes its result code and intent
 * to the main screen, and restarts and resumes it unless that result made it finish. choose clicks
 * an item in a list dialog found by its fragment tag. tearDown also resets the default night mode,
 * because AppCompatDelegate keeps it for the whole process.
 */
package com.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.module.stock.activity.FileChooserActivity;
import com.module.stock.activity.MainActivity;
import com.module.stock.activity.SettingActivity;
import com.module.stock.config.Constants;
import com.module.stock.config.Prefs;
import com.module.stock.data.LocalFileData;
import com.module.stock.helper.Db;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import kr.co.erin.stock_us.R;

/** J12 settings: auto update, period, theme, backup and restore through the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        TestSupport.reset();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private MainActivity m_main;
    /**
     * Kept so the tests can drive the main screen's lifecycle after settings closes.
     */
    private ActivityController<MainActivity> m_main_controller;

    /** Picks settings in the main screen's menu; the main screen goes behind the new one. */
    private SettingActivity openSettings() throws Exception {
        m_main_controller = TestSupport.startMainController();
        m_main = m_main_controller.get();
        TestSupport.menu(m_main, R.id.action_settings);
        Intent intent = shadowOf(m_main).getNextStartedActivity();
        // Pausing before the new screen is set up and stopping after it matches the order used
        // when one activity covers another.
        m_main_controller.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        m_main_controller.stop();
        return setting;
    }

    private static void choose(SettingActivity setting, String tag, int which) {
        // Idling first lets the dialog fragment show; idling after lets the work started by the
        // click run. Position and id are both passed as the item index.
        TestSupport.idle(0);
        ListView list = ((AlertDialog) ((DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()).getListView();
        list.performItemClick(list.getChildAt(which), which, which);
        TestSupport.idle(0);
    }

    private void returnToMain(SettingActivity setting) {
        setting.finish();
        shadowOf(m_main).receiveResult(new Intent(m_main, SettingActivity.class), shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // After a restore the main screen finishes itself, so it is restarted only if it is still
        // alive.
        if (!m_main.isFinishing()) {
            m_main_controller.restart().resume();
        }
        TestSupport.idle(0);
    }

    @Test
    public void autoUpdatePeriodAndThemeAreStoredAndTakeEffect() throws Exception {
        SettingActivity setting = openSettings();

        ((SwitchCompat) setting.findViewById(R.id.setting_sw_update)).performClick();
        // The switch click turns auto update on in the stored preferences.
        assertTrue(Prefs.isQuotesUpdate(setting));

        setting.findViewById(R.id.setting_ll_period).performClick();
        choose(setting, SettingActivity.TAG_DIALOG_UPDATE_PERIOD, 1);
        // Item 1 of the period dialog is 30 seconds, stored as 30 and shown as text.
        assertEquals(30, Prefs.getUpdatePeriod(setting));
        assertEquals("30 seconds", ((TextView) setting.findViewById(R.id.setting_tv_period)).getText().toString());

        // light: the screen is light already, so nothing needs recreating under the test host
        setting.findViewById(R.id.setting_ll_theme).performClick();
        choose(setting, SettingActivity.TAG_DIALOG_THEME, 0);
        assertEquals(0, Prefs.getTheme(setting));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Light", ((TextView) setting.findViewById(R.id.setting_tv_theme)).getText().toString());

        assertEquals("1.0", ((TextView) setting.findViewById(R.id.setting_tv_version)).getText().toString());
        setting.findViewById(R.id.setting_ll_privacy).performClick();
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Constants.PRIVACY_POLICY_URL, privacy.getDataString());

        returnToMain(setting);
        // With auto update on, the main screen's swipe refresh is disabled.
        assertFalse(m_main.m_srl_update.isEnabled());
        // the reload after settings schedules the next one a period later
        TestSupport.idle(300);
        assertTrue(m_main.m_handler_quotesupdate.hasMessages(MainActivity.HANDLER_QUOTES_UPDATE));
        TestSupport.idle(29000);
        assertTrue(m_main.m_handler_quotesupdate.hasMessages(MainActivity.HANDLER_QUOTES_UPDATE));
    }

    @Test
    public void backupThenRestoreBringsTheOldWatchlistBack() throws Exception {
        SettingActivity setting = openSettings();
        // The backup folder must exist, and the permissions are granted so that backup runs at
        // once without a dialog.
        new File(Constants.EXTERNAL_PATH).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.REQUIRED_PERMISSIONS);

        setting.findViewById(R.id.setting_ll_backup).performClick();
        // Exactly one stock_us_*.db file must appear; deleteOnExit removes it when the JVM exits.
        File[] backups = new File(Constants.EXTERNAL_PATH).listFiles((dir, name) -> name.startsWith("stock_us_") && name.endsWith(".db"));
        assertEquals(1, backups.length);
        backups[0].deleteOnExit();

        // Deleting XOM makes the effect of the restore visible.
        Db.getInstance().deleteStockSymbolbySelection("DB_RECORD_SYMBOL = 'XOM'");
        assertNull(Db.getInstance().getSymbolDatasbySymbol("XOM"));

        setting.findViewById(R.id.setting_ll_restore).performClick();
        // Restore opens the file chooser for a result, starting in the backup folder.
        Intent choose = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Constants.EXTERNAL_PATH, choose.getStringExtra(FileChooserActivity.KEY_INTENT_DIR_START));
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, choose).setup().get();
        int position = -1;
        // The chooser lists bare names, so the backup is found by its file name; position stays -1
        // if it is missing.
        for (int i = 0; i < chooser.m_file_list.size(); i++) {
            if (chooser.m_file_list.get(i).getFilePath().equals(backups[0].getName())) position = i;
        }
        // Clicking a .db entry finishes the chooser with that file as its result.
        chooser.m_lv_file.performItemClick(null, position, position);
        assertTrue(chooser.isFinishing());

        // Receiving the chosen file makes settings restore and finish; the main screen then
        // finishes too, so a new one is started to read the restored data.
        shadowOf(setting).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(setting.isFinishing());
        returnToMain(setting);
        assertTrue(m_main.isFinishing());

        MainActivity next = TestSupport.startMain();
        assertEquals(7, next.m_stockquotes_adapter.getItemCount());
        // All seven rows are back, with XOM first.
        assertEquals("XOM", next.m_stockquotes_adapter.getItem(0).getSymbol());
    }

    @Test
    public void deniedStoragePermissionChangesNothing() throws Exception {
        SettingActivity setting = openSettings();
        new File(Constants.EXTERNAL_PATH).mkdirs();

        // The file count before the click lets the test show that the backup wrote nothing.
        int files = new File(Constants.EXTERNAL_PATH).list().length;
        setting.findViewById(R.id.setting_ll_backup).performClick();
        // Without granted permissions, the backup click asks for them under this request code.
        assertEquals(Constants.REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE, shadowOf(setting).getLastRequestedPermission().requestCode);
        int[] denied = new int[Constants.REQUIRED_PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers the request with every permission denied.
        setting.onRequestPermissionsResult(Constants.REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE, Constants.REQUIRED_PERMISSIONS, denied);

        assertEquals(setting.getString(R.string.toast_permission_deny_storage), ShadowToast.getTextOfLatestToast());
        assertEquals(files, new File(Constants.EXTERNAL_PATH).list().length);
        // The permission request is the only started activity; the second read returns null.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(setting).getNextStartedActivity().getAction());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void chooserListsFoldersFirstThenDbFilesAndGoesUp() throws Exception {
        // Builds a folder holding two folders with mixed-case names, two .db files, one .txt file
        // and a .db file nested one level down.
        File root = new File(Constants.EXTERNAL_PATH, "chooser");
        for (String folder : new String[] {"b_folder", "A_folder"}) new File(root, folder).mkdirs();
        for (String file : new String[] {"x.db", "notes.txt", "Y.db"}) new File(root, file).createNewFile();
        new File(root, "A_folder/inner.db").createNewFile();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        intent.putExtra(FileChooserActivity.KEY_INTENT_DIR_START, root.getAbsolutePath());
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();

        ArrayList<String> names = new ArrayList<>();
        for (LocalFileData data : chooser.m_file_list) names.add(data.getFilePath());
        // Folders come before files, each sorted without regard to case (A before b, x before Y),
        // and the .txt file is left out.
        assertEquals("[A_folder, b_folder, x.db, Y.db]", names.toString());

        // Clicking a folder enters it and shows its path with a trailing slash.
        chooser.m_lv_file.performItemClick(null, 0, 0);
        assertEquals(root.getAbsolutePath() + "/A_folder/", chooser.m_tv_current_folder.getText().toString());
        assertEquals("inner.db", chooser.m_file_list.get(0).getFilePath());

        // The up button returns to the parent folder with its four entries. No file was chosen, so
        // the result stays RESULT_CANCELED.
        chooser.findViewById(R.id.popupsubtitleopen_iv_up).performClick();
        assertEquals(root.getAbsolutePath() + "/", chooser.m_tv_current_folder.getText().toString());
        assertEquals(4, chooser.m_file_list.size());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }
}
