/*
 * Creates the notification channel once and hands out builders tied to it. getInstance must run
 * before any notification is posted, because on Android 8 and later that is where the channel is
 * registered. createSystem then returns a builder with the icon and title already set, for the
 * caller to finish.
 */
package com.lu.lu.ping.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lu.lu.ping.App;
import com.lu.lu.ping.R;

/**
 * Builds the app's notifications on its own channel, which is made on first use.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "system";
    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
            // Older versions have no channels, and the compat builder ignores the id there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                App.getContext().getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, App.getContext().getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_LOW));
            }
        }
        return instance;
    }

    public NotificationCompat.Builder createSystem() {
        return new NotificationCompat.Builder(App.getContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(App.getContext().getString(R.string.app_name));
    }
}
