/*
 * Shows and edits the app's settings. The auto-update switch writes straight to Prefs. The period
 * and theme rows open single-choice DialogList dialogs, and each pick is stored and redrawn
 * through showSettings. Backup and restore both go through requestStorage, which either asks for
 * the storage permissions or calls onStorageGranted at once. The permission answer returns with
 * the same request code, so that code alone decides between copying the database file out and
 * opening FileChooserActivity. The picked file comes back in onActivityResult and is copied over
 * the database file.
 */
package com.module.stock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.module.stock.config.Constants;
import com.module.stock.config.Prefs;
import com.module.stock.dlg.DialogList;
import com.module.stock.helper.Db;
import com.module.stock.utils.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.erin.stock_us.R;

/**
 * Auto update and its period, the theme, backup and restore of the database, the privacy policy
 * and the version. After a restore the result asks the main screen to close with
 * KEYS_INTENT_FINISH.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each choice dialog is shown under its own fragment tag.
     */
    public static final String TAG_DIALOG_UPDATE_PERIOD = "TAG_DIALOG_UPDATE_PERIOD";
    public static final String TAG_DIALOG_THEME = "TAG_DIALOG_THEME";

    /**
     * Request code for FileChooserActivity; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_RESTORE = 500;

    // Update periods in seconds offered in the list
    public static final int[] UPDATE_PERIODS = new int[] {10, 30, 60, 300};

    /**
     * Summary views that showSettings rewrites after every pick.
     */
    public TextView m_tv_period;
    public TextView m_tv_theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.setting_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The switch starts from the stored flag and writes each change back at once, with no
        // separate save step.
        SwitchCompat sw_update = findViewById(R.id.setting_sw_update);
        sw_update.setChecked(Prefs.isQuotesUpdate(this));
        sw_update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setQuotesUpdate(SettingActivity.this, isChecked);
            }
        });

        m_tv_period = findViewById(R.id.setting_tv_period);
        m_tv_theme = findViewById(R.id.setting_tv_theme);
        ((TextView) findViewById(R.id.setting_tv_backup)).setText(Constants.EXTERNAL_PATH);
        ((TextView) findViewById(R.id.setting_tv_privacy)).setText(Constants.PRIVACY_POLICY_URL);
        ((TextView) findViewById(R.id.setting_tv_version)).setText(Common.getVersion(this));

        // All five rows share onClick, which tells them apart by view id.
        findViewById(R.id.setting_ll_period).setOnClickListener(this);
        findViewById(R.id.setting_ll_theme).setOnClickListener(this);
        findViewById(R.id.setting_ll_backup).setOnClickListener(this);
        findViewById(R.id.setting_ll_restore).setOnClickListener(this);
        findViewById(R.id.setting_ll_privacy).setOnClickListener(this);

        // Fills the period and theme summaries from Prefs once the views are found.
        showSettings();
    }

    private void showSettings() {
        // The stored seconds go through the same format string as the dialog's entries, so the
        // summary reads like the entry that was picked.
        m_tv_period.setText(getString(R.string.format_period_seconds, Prefs.getUpdatePeriod(this)));
        // The stored theme is used directly as an index into getThemeNames, so it has to be 0, 1
        // or 2.
        m_tv_theme.setText(getThemeNames()[Prefs.getTheme(this)]);
    }

    /**
     * The order is the stored value: 0 light, 1 dark, 2 system. The theme dialog's index is saved
     * and applied as it is.
     */
    private String[] getThemeNames() {
        return new String[] {getString(R.string.theme_light), getString(R.string.theme_dark), getString(R.string.theme_system)};
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_ll_period) {
            // Builds the labels and finds the entry to preselect. If the stored period matches
            // none of the four, index stays 0 and the 10-second entry is checked.
            String[] names = new String[UPDATE_PERIODS.length];
            int index = 0;
            for (int i = 0; i < UPDATE_PERIODS.length; i++) {
                names[i] = getString(R.string.format_period_seconds, UPDATE_PERIODS[i]);
                if (UPDATE_PERIODS[i] == Prefs.getUpdatePeriod(this)) index = i;
            }
            DialogList dlg = DialogList.createSingleChoice(R.string.setting_update_period, names, index);
            dlg.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped label, so UPDATE_PERIODS maps it back to
                    // seconds; for example, the third label stores 60.
                    Prefs.setUpdatePeriod(SettingActivity.this, UPDATE_PERIODS[which]);
                    showSettings();
                    dialog.dismiss();
                }
            });
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_UPDATE_PERIOD);
        } else if (v.getId() == R.id.setting_ll_theme) {
            DialogList dlg = DialogList.createSingleChoice(R.string.setting_theme, getThemeNames(), Prefs.getTheme(this));
            dlg.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The index is stored, the summary redrawn and the dialog dismissed before the
                    // theme is applied.
                    Prefs.setTheme(SettingActivity.this, which);
                    showSettings();
                    dialog.dismiss();
                    Common.applyTheme(which);
                }
            });
            dlg.show(getSupportFragmentManager(), TAG_DIALOG_THEME);
        } else if (v.getId() == R.id.setting_ll_backup) {
            // The request code travels through the permission round trip and tells
            // onStorageGranted whether a backup or a restore was asked for.
            requestStorage(Constants.REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else if (v.getId() == R.id.setting_ll_restore) {
            requestStorage(Constants.REQUEST_PERMISSIONS_READ_EXTERNAL_STORAGE);
        } else if (v.getId() == R.id.setting_ll_privacy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PRIVACY_POLICY_URL)));
        }
    }

    /**
     * Backup and restore go on only once every storage permission is granted.
     */
    private void requestStorage(int requestCode) {
        // A single missing permission is enough to request the whole set again. Only when all are
        // held does the action go on at once.
        for (String permission : Constants.REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, Constants.REQUIRED_PERMISSIONS, requestCode);
                return;
            }
        }
        onStorageGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission stops the action and shows a toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.toast_permission_deny_storage, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Android delivers an empty array when the request is cancelled. That case does nothing
        // rather than counting as granted.
        if (grantResults.length > 0) {
            onStorageGranted(requestCode);
        }
    }

    private void onStorageGranted(int requestCode) {
        if (requestCode == Constants.REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE) {
            // The name is stock_us_, then the time from Common.currentTimeToDateTime, then the
            // first DB_EXTENSION entry, in the folder shown on the backup row.
            File backup = new File(Constants.EXTERNAL_PATH, "stock_us_" + Common.currentTimeToDateTime() + "." + Constants.DB_EXTENSION[0]);
            try {
                // The database file is copied byte for byte from the app's database path.
                copyFile(getDatabasePath(Db.DB_NAME), backup);
                Toast.makeText(this, getString(R.string.format_backup_done, backup.getAbsolutePath()), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Common.LOGE("[backup] IOException = " + e);
                Toast.makeText(this, R.string.toast_invalid_data, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Constants.REQUEST_PERMISSIONS_READ_EXTERNAL_STORAGE) {
            // Restore first lets the user pick a file, starting in the backup folder, and goes on
            // in onActivityResult.
            Intent intent = new Intent(this, FileChooserActivity.class);
            intent.putExtra(FileChooserActivity.KEY_INTENT_DIR_START, Constants.EXTERNAL_PATH);
            startActivityForResult(intent, REQUEST_RESTORE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data are ignored.
        if (requestCode == REQUEST_RESTORE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(FileChooserActivity.KEY_INTENT_FILE_VALUE);
            try {
                // The open database is closed first, and the next getInstance opens the restored one.
                Db.getInstance().m_customdb_open_helper.close();
                Db.getInstance().closeDBManager();
                // The picked file overwrites the database file. If the copy throws, a toast is
                // shown and the activity stays open.
                copyFile(new File(path), getDatabasePath(Db.DB_NAME));

                // On success the activity returns RESULT_OK with KEYS_INTENT_FINISH set to true,
                // then closes.
                Intent result = new Intent();
                result.putExtra(Constants.KEYS_INTENT_FINISH, true);
                setResult(RESULT_OK, result);
                finish();
            } catch (IOException e) {
                Common.LOGE("[restore] IOException = " + e);
                Toast.makeText(this, R.string.toast_restore_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns no more bytes. Each finally closes its own stream,
     * out before in, even when a read or write throws.
     */
    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
