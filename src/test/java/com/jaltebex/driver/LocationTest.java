/*
 * Follows a providers-changed broadcast to the headless task given to JS: the broadcast should
 * start LocationService, which the test runs from the recorded intent while checking its
 * foreground notification. The task that LocationService hands the ReactApplicationContext must
 * carry the device's GPS and location-mode state.
 */
package com.jaltebex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the context's own list, read once; tasks added later in the test appear in it.
     */
    private final List<HeadlessJsTaskConfig> tasks =
            ((ReactApplication) app).getReactNativeHost().getReactApplicationContext().getStartedTasks();

    private ServiceController<LocationService> startService(Intent intent) {
        // Robolectric only records a service start; create and startCommand run the lifecycle so
        // onStartCommand hands off the task.
        return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
    }

    private Map<String, Object> providersChanged(boolean gps, int locationMode) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, locationMode);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Lets the receiver run, so its service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        ServiceController<LocationService> service = startService(started);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("4", notification.getChannelId());
        assertEquals("Параметры GPS изменены", notification.extras.getString(Notification.EXTRA_TITLE));
        service.destroy();
        // Destroying must take the service back out of the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // The newest task is the one this broadcast caused.
        HeadlessJsTaskConfig task = tasks.get(tasks.size() - 1);
        assertEquals("LocationChangedTask", task.getTaskKey());
        assertEquals(5000, task.getTimeout());
        assertTrue(task.isAllowedInForeground());
        // toHashMap turns the task's arguments into a plain map for equality with the expected
        // one.
        return task.getData().toHashMap();
    }

    @Test
    public void providersChangedRunsLocationChangedTaskWithTheDevicesState() {
        // Makes the secure GPS query follow the provider state that providersChanged sets.
        CustomEventsModuleTest.answerSecureGpsSettingFromLocationManager();
        Map<String, Object> on = new HashMap<>();
        on.put("gpsEnabled", true);
        on.put("gpsEnabled2", true);
        on.put("locationMode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertEquals(on, providersChanged(true, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));

        // Still held after the service was destroyed; the tag shows it is HeadlessJsTaskService's
        // wake lock.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals("com.facebook.react.HeadlessJsTaskService", shadowOf(wakeLock).getTag());

        Map<String, Object> off = new HashMap<>();
        off.put("gpsEnabled", false);
        off.put("gpsEnabled2", false);
        off.put("locationMode", Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        assertEquals(off, providersChanged(false, Settings.Secure.LOCATION_MODE_BATTERY_SAVING));
        // Two broadcasts, two tasks: nothing else added one.
        assertEquals(2, tasks.size());
    }

    @Test
    public void intentWithoutExtrasStartsNoTask() {
        // The stub service hands on every non-null config, so tasks stays empty only if
        // LocationService's getTaskConfig returns null for this bare intent.
        startService(new Intent(app, LocationService.class));
        assertTrue(tasks.isEmpty());
    }
}
