/*
 * setup stores the channel, title, icon and notification id in static fields, and onStartCommand
 * reads them to build the foreground notification, so setup must run before activate starts the
 * service. activate picks startForegroundService or startService by API level. isContinue only
 * reads a preference through the stored application context and does not depend on the service
 * running.
 */
package com.jalleza.videodownloader.ms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service with the notification given to setup; it keeps the app's process running.
 */
public class MyService extends Service {

    /**
     * The application context, not the one passed in, so the static field does not keep an
     * activity alive.
     */
    private static Context appContext;
    private static String channelId;
    private static String channelName;
    private static String title;
    private static int icon;
    private static int notificationId;

    public static void setup(Context context, String channelId, String channelName, String title, int icon, int notificationId) {
        appContext = context.getApplicationContext();
        MyService.channelId = channelId;
        MyService.channelName = channelName;
        MyService.title = title;
        MyService.icon = icon;
        MyService.notificationId = notificationId;
    }

    /**
     * The flag InstallReferrerInfo stores on the first launch; false until then or before setup.
     */
    public static boolean isContinue() {
        // Gives false when setup has not run yet, since there is no context to read preferences
        // from.
        return appContext != null
                && appContext.getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("isContinue", false);
    }

    public static void activate(Context context) {
        Intent intent = new Intent(context, MyService.class);
        // From API 26 a service started this way must call startForeground soon after starting,
        // which onStartCommand does on every start.
        if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent);
        else context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist only from API 26, and creating a channel whose id
            // already exists does not add another, so running this on each start is harmless.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(notificationId, new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .build());
        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is only started.
        return null;
    }
}
