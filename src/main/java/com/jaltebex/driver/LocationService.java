/*
 * Runs the "LocationChangedTask" headless JavaScript task with the extras LocationReceiver puts on
 * the start intent, and keeps the service in the foreground with a notification while it runs.
 * onCreate posts the notification before any task starts, which the foreground-service start from
 * API 26 requires. onDestroy removes it again. The static StartForeground overload takes the
 * service and notification values as parameters and is visible across the package.
 */
package com.jaltebex.driver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

public class LocationService extends HeadlessJsTaskService {
    /**
     * Fixed ids, so every start of this service posts under notification id 3 on channel "4".
     */
    private int _notificationId = 3;
    private String _notificationChannelId = "4";
    private String _channelName = "Параметры GPS изменены";

    @Override
    public void onCreate() {
        super.onCreate();
        this.StartForeground();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    public void StartForeground() {
        StartForeground(this, _notificationId, _notificationChannelId, _channelName);
    }

    static void StartForeground(Service service, int _notificationId, String _notificationChannelId, String _channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE gives the channel the lowest importance. Creating it again with the
            // same id on each onCreate does not add a second channel.
            NotificationChannel channel = new NotificationChannel(_notificationChannelId, _channelName, NotificationManager.IMPORTANCE_NONE);

            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(service, _notificationChannelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.launch_icon)
                    .setContentTitle(_channelName)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            service.startForeground(_notificationId, notification);
        } else {
            // Before API 26 no channel exists, so an empty Notification is used.
            Notification notification = new Notification();
            service.startForeground(_notificationId, notification);
        }
    }

    @Nullable
    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle extras = intent.getExtras();

        // Without extras no config is returned and no JavaScript task starts for that intent. The
        // task gets a 5000 ms timeout, and true allows it to run while the app is in the
        // foreground.
        if (extras != null) {
            return new HeadlessJsTaskConfig(
                    "LocationChangedTask",
                    Arguments.fromBundle(extras),
                    5000,
                    true);
        }

        return null;
    }
}
