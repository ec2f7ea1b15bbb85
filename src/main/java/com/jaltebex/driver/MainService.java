/*
 * Holds the app in the foreground for as long as this service lives: onCreate posts the
 * notification with id 1 on channel "1", and onDestroy takes it down again.
 */
package com.jaltebex.driver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Foreground service that MainActivity starts, so the app keeps running with its notification.
 */
public class MainService extends Service {
    private int _notificationId = 1;
    private String _notificationChannelId = "1";

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService, so startForeground must follow promptly.
        LocationService.StartForeground(this, _notificationId, _notificationChannelId, getString(R.string.app_name));
    }

    @Override
    public void onDestroy() {
        // true also removes the notification rather than leaving it behind.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
