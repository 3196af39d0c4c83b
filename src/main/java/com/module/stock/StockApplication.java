package com.module.stock;

import android.app.Application;
import android.os.Build;

import com.module.stock.config.Prefs;
import com.module.stock.helper.Db;
import com.module.stock.utils.Common;
import com.module.stock.utils.GlobalAppContext;
import com.module.stock.utils.NotificationUtils;

/**
 * Starts what every screen and the floating service rely on: the global context first, the
 * notification channel, the stored theme, and the default watchlist on a fresh install.
 */
public class StockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        GlobalAppContext.getInstance(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createChannel(this);
        }

        Common.applyTheme(Prefs.getTheme(this));

        // Db.onCreate seeds nothing, so a database without any group is a fresh install.
        if (Db.getInstance().getGroups() == null) {
            Common.initDB(this);
        }
    }
}
