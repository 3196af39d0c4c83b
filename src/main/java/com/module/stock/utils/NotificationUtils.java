/*
 * Declares notification channel ID constants and registers the message channel that
 * Common.createNotification posts to on Android O and later. createChannel must run before such
 * notifications are shown. getManager supplies the system NotificationManager that the channel is
 * registered with.
 */
package com.module.stock.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kr.co.erin.stock_us.R;

public class NotificationUtils
{
    /**
     * A source-only annotation that serves as a holder for channel ID strings; only MESSAGE is
     * registered below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        String COMMENT = "comment";
        String MESSAGE = "message";
        String NOTICE = "notice";
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context)
    {
        String name;
        String description;

        NotificationChannel channel = null;

        // Message
        name = context.getString(R.string.notification_channel_message_title);
        description = context.getString(R.string.notification_channel_message_description);
        // Low importance, with lights and vibration off; the yellow light color has no visible
        // effect while lights are disabled.
        channel = new NotificationChannel(Channel.MESSAGE, name, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(description);
        channel.enableLights(false);
        channel.setLightColor(Color.YELLOW);
        channel.enableVibration(false);
        // Hides the content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationUtils.getManager(context).createNotificationChannel(channel);
    }

    public static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
