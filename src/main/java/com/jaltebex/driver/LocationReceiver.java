/*
 * Reacts to a broadcast by taking a snapshot of the device's location settings and handing it to
 * LocationService, which runs it as a headless JavaScript task. The extras are "gpsEnabled"
 * (Settings provider flag), "gpsEnabled2" (LocationManager provider state) and "locationMode". A
 * wake lock is then taken so the device stays awake for the task.
 */
package com.jaltebex.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.HeadlessJsTaskService;

public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Настройки
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        boolean isGpsEnabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);

        Intent locationIntent = new Intent(context, LocationService.class);
        locationIntent.putExtra("gpsEnabled", isGpsEnabled);
        locationIntent.putExtra("gpsEnabled2", isGpsProviderEnabled);
        locationIntent.putExtra("locationMode", locationMode);

        // From API 26 this background start must be a foreground-service start; LocationService
        // calls startForeground in onCreate to satisfy it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(locationIntent);
        } else {
            context.startService(locationIntent);
        }

        HeadlessJsTaskService.acquireWakeLockNow(context);
    }
}
