/*
 * Static helpers shared by the app: theme switching, notification building, pixel and screen-inset
 * lookups, number and date formatting, asset reading, a case-insensitive substring check, seeding
 * the database with a default group and watchlist, and appending to a daily log file. Common holds
 * no fields, and the date helpers create a new SimpleDateFormat on each call. createNotification
 * relies on the message channel that NotificationUtils.createChannel registers on Android O and
 * later.
 */
package com.module.stock.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import com.module.stock.config.Constants;
import com.module.stock.data.GroupData;
import com.module.stock.data.SymbolData;
import com.module.stock.helper.Db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kr.co.erin.stock_us.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Common
{
    /**
     * 0 forces light mode and 1 forces dark mode. Any other value follows the system setting only
     * on API levels above 28; on older devices it leaves the current mode unchanged.
     */
    public static void applyTheme(int theme) {
        if(theme == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }else if(theme == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        }
    }

    public static Notification createNotification(Context context,
                                                  Intent intent,
                                                  String text,
                                                  String notiOnStatusBar,
                                                  boolean ongoing)
    {
        String appName = context.getString(R.string.toolbar_title);

        // Tapping the notification starts the service named by intent. Request code 0 and
        // FLAG_ONE_SHOT mean the pending intent can be sent only once.
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification;
        // From Android O a notification needs a channel, so the builder uses the MESSAGE channel
        // registered by NotificationUtils.createChannel; older versions use the channel-less
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notification = new NotificationCompat.Builder(context, NotificationUtils.Channel.MESSAGE)
                    .setOngoing(ongoing)
                    .setContentTitle(appName)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker(notiOnStatusBar)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .build();
        }
        else
        {
            notification = new NotificationCompat.Builder(context)
                    .setOngoing(ongoing)
                    .setContentTitle(appName)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker(notiOnStatusBar)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent)
                    .build();
        }

        return notification;
    }

    public static int convertDpToPx(Context context, float dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 10 dp at density 2.75 gives 27.5 and returns 27.
        float fpixels = metrics.density * dp;
        int pixels = (int) fpixels;

        return pixels;
    }

    public static String getVersion(Context context)
    {
        // An empty string is returned when context is null or the package lookup throws.
        String version = "";

        try
        {
            if (context != null)
            {
                PackageInfo info   = null;
                PackageManager pm  = context.getPackageManager();

                info 	    = pm.getPackageInfo(context.getPackageName(), 0);
                version 	= info.versionName;
            }
        }
        catch (Exception e)
        {

        }

        return version;
    }

    public static void LOGD(String message)
    {
    }
    public static void LOGE(String message) {
    }

    public static String convertDecimal(String value)
    {
        // The pattern groups thousands and has no fraction digits; the fraction is appended
        // separately as its original text.
        DecimalFormat myFormatter = new DecimalFormat("#,###,###,###,###");
        String output = value;

        try {
            // Example: "1234.50" splits into "1234" and "50"; 50 is positive, so the result is
            // "1,234.50", while "1234.00" gives "1,234". Some inputs fail to parse, such as text,
            // a value outside int range, a trailing dot or null; these are returned unchanged.
            if (value != null && value.contains(".")) {
                String[] tmp = value.split("\\.");
                int tmp_1st = Integer.parseInt(tmp[0]);
                int tmp_2st = Integer.parseInt(tmp[1]);
                if (tmp_2st > 0) {
                    output = myFormatter.format(tmp_1st) + "." + tmp[1];
                } else {
                    output = myFormatter.format(tmp_1st);
                }
            } else {
                int tmp_1st = Integer.parseInt(value);
                output = myFormatter.format(tmp_1st);
            }
        }catch (Exception e)
        {
            LOGE("[getDecimalFormat] Exception " + e);
        }

        return output;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension by name. When it does not exist the ID is 0, and
        // the method returns 0 instead of throwing.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Same lookup as getNavigationBarHeight, applied to the status bar dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getFileName(String filename)
    {
        // Cuts at the last dot, so "a.b.txt" gives "a.b". For a name with no dot, lastIndexOf
        // returns -1 and substring throws.
        return filename.substring(0, filename.lastIndexOf("."));
    }

    public static String getExtention(String filename)
    {
        // Without a dot, i is -1 and the whole name is returned in lower case; "Photo.JPG" gives
        // "jpg".
        int i = filename.lastIndexOf(".");
        return filename.substring(i+1, filename.length()).toLowerCase();
    }

    public static String convertDateTime(String date, String format)
    {
        String converted_date = "";

        // The quotes make T and Z literal text, so the string is parsed in the device's default
        // time zone.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        // A ParseException yields an empty string. Joda applies the output pattern in its default
        // time zone.
        try {
            Date newDate = spf.parse(date);

            // Shift by four hours
            newDate.setTime(newDate.getTime() - 4*60*60*1000);

            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(format);
            DateTime  dt = new DateTime(newDate);

            converted_date = dt.toString(dateTimeFormatter);
        } catch (ParseException e) {
            converted_date = "";
        }

        return converted_date;
    }

    public static String getUdpateAtInNY(String date, String format)
    {
        String updated_data = "";
        try {
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            // A trailing Z is replaced by +0000 so the Z pattern letter can read it as a UTC
            // offset. The result is written in New York local time, with daylight saving following
            // that zone's rules, and unparseable input returns an empty string.
            Date customDate = isoFormat.parse(date.replaceAll("Z$", "+0000"));

            DateFormat dataFormat = new SimpleDateFormat(format);
            dataFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            updated_data = dataFormat.format(customDate);
        } catch (ParseException e) {
            updated_data = "";
        }

        return updated_data;
    }

    public static String currentTimeToDateTime()
    {
        Date date = new Date();
        // Uses the device's default time zone, with an underscore between date and time.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

        return sdfNow.format(date);
    }

    public static String convertTimeToDate(long timestamp)
    {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        // The long is boxed as a Long, which SimpleDateFormat.format treats as milliseconds since
        // the epoch.
        return sdfNow.format(timestamp);
    }

    public static boolean isNetworkConnected(Context context)
    {
        // Returns true whenever the system reports an active network; a null active network gives
        // false.
        NetworkInfo activeNetwork = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        return null != activeNetwork;
    }

    public static String readJsonStringFromFile(Context context, String filename)
    {
        String json = null;
        try {
            // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8.
            // A missing asset or a read error returns null.
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        }
        return json;
    }

    public static boolean containsIgnoreCase(String src, String what)
    {
        // A null what throws. With an empty what the result is true before src is read.
        final int length = what.length();
        if (length == 0)
            return true; // Empty string is contained

        final char firstLo = Character.toLowerCase(what.charAt(0));
        final char firstUp = Character.toUpperCase(what.charAt(0));

        // Start positions are scanned from the last one that fits down to 0, so a what longer than
        // src skips the loop and returns false. Example: for src "Apple" and what "PL", i starts
        // at 3 ('l', skipped); at 2 'p' matches the first letter and regionMatches confirms.
        for (int i = src.length() - length; i >= 0; i--)
        {
            // Quick check before calling the more expensive regionMatches() method:
            final char ch = src.charAt(i);
            if (ch != firstLo && ch != firstUp)
                continue;

            if (src.regionMatches(true, i, what, 0, length))
                return true;
        }

        return false;
    }

    public static void initDB(Context context)
    {
        // Seeds group 0, named from the format_interest_group string with 0, then adds seven
        // sample symbols in order. The same SymbolData object is changed and passed again for each
        // symbol, and Db is reached through its singleton on every call.
        GroupData newGroup = new GroupData();
        newGroup.setId(0);
        newGroup.setGroupName(String.format(context.getString(R.string.format_interest_group), 0));
        Db.getInstance().addGroup(newGroup);

        SymbolData symbol = new SymbolData();
        symbol.setSymbol("XOM");
        symbol.setCompanyName("Exxon Mobil");
        symbol.setExchange("NYSE");
        symbol.setMid("/m/07zkzv8");
        Db.getInstance().addStockSymbol(symbol);

        symbol.setSymbol("MO");
        symbol.setCompanyName("Altria Group");
        symbol.setExchange("NYSE");
        symbol.setMid("/m/07zl5fl");
        Db.getInstance().addStockSymbol(symbol);

        symbol.setSymbol("KO");
        symbol.setCompanyName("Coca-cola");
        symbol.setExchange("NYSE");
        symbol.setMid("/m/07zl5yq");
        Db.getInstance().addStockSymbol(symbol);

        symbol.setSymbol("VZ");
        symbol.setCompanyName("Verizon Communications");
        symbol.setExchange("NYSE");
        symbol.setMid("/m/07zkz4n");
        Db.getInstance().addStockSymbol(symbol);

        symbol.setSymbol("AMZN");
        symbol.setCompanyName("Amazon.com, Inc. - Common Stock");
        symbol.setExchange("NASDAQ");
        symbol.setMid("/m/07zl90k");
        Db.getInstance().addStockSymbol(symbol);

        symbol.setSymbol("AAPL");
        symbol.setCompanyName("Apple Inc. - Common Stock");
        symbol.setExchange("NASDAQ");
        symbol.setMid("/m/07zmbvf");
        Db.getInstance().addStockSymbol(symbol);

        symbol.setSymbol("GOOGL");
        symbol.setCompanyName("Alphabet Inc. Class A Common Stock");
        symbol.setExchange("NASDAQ");
        symbol.setMid("/m/07zln7n");
        Db.getInstance().addStockSymbol(symbol);
    }

    public static boolean checkInstalledApp(Context context, String packagename)
    {
        boolean bResult = false;
        try {
            // An empty or null name returns false without a lookup. A package that isn't installed
            // makes getApplicationInfo throw, which is caught and also gives false.
            if (!TextUtils.isEmpty(packagename)) {
                if (context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA) != null) {
                    bResult = true;
                }
            }
        } catch (Exception e) {}

        return bResult;
    }

    public static void LOGFileWrite(String logText) {
        Date dateNow = new Date();
        // Each day gets its own file, named from the date in dd-MMM-yyyy form plus _log.txt,
        // inside Constants.EXTERNAL_PATH.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");

        File file = new File(Constants.EXTERNAL_PATH, formatter.format(dateNow.getTime()) + "_log.txt");
        try {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e("STOCK-US", "[LOGFileWrite][IOException] = " + e);
                }
            }

            // The file is opened in append mode and closed by try-with-resources. Each line starts
            // with the current time in milliseconds in brackets, and errors go only to Log.e and
            // are never thrown to the caller.
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                String strLog = "[ "+System.currentTimeMillis()+" ]" + logText + "\n";
                fos.write(strLog.getBytes());
            }
        } catch (Exception e) {
            Log.e("STOCK-US", "[LOGFileWrite][Exception] = " + e);
        }
    }
}
