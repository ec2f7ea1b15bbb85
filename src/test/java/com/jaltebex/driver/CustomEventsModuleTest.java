/*
 * Drives CustomEventsModule under Robolectric: each test launches MainActivity, sets device state
 * through shadows and settings, calls the module as JS would and checks either the value it
 * settles a Js with or the intent it starts. Screens opened from the activity are read from that
 * activity's started-for-result queue, the rest from the application's started-activity queue. The
 * secure GPS setting is routed to the shadow LocationManager first, so GPS answers follow
 * setProviderEnabled.
 */
package com.jaltebex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.ILocationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class CustomEventsModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Set by launch(); screens started for result are read from it.
     */
    private Activity activity;
    private CustomEventsModule module;

    /**
     * On SDK 35 the secure GPS setting is asked of the location service: this one answers it from
     * the device's location state that the tests set.
     */
    static void answerSecureGpsSettingFromLocationManager() {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Whatever method is called, the proxy answers isProviderEnabled for the provider named by
        // its first argument, so the secure GPS query follows the shadow's setProviderEnabled. It
        // is static and package-private so LocationTest installs the same routing.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
                (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(), new Class<?>[] {ILocationManager.class},
                        (proxy, method, args) -> locationManager.isProviderEnabled((String) args[0])));
    }

    @Before
    public void launch() {
        // Installed before the activity launches, so the routing is in place for every query made
        // afterwards.
        answerSecureGpsSettingFromLocationManager();
        activity = MainActivityTest.launch().get();
        module = Js.module("CustomEventsModule");
    }

    /**
     * Calls one method that takes a Js, passing a fresh one, and returns what it settled with; a
     * rejection gives null here because only value is read.
     */
    private Object answer(java.util.function.Consumer<Js> call) {
        Js js = new Js();
        call.accept(js);
        return js.value;
    }

    @Test
    public void overlayPermissionIsReportedAndItsScreenOpensForThisPackage() {
        ShadowSettings.setCanDrawOverlays(true);
        // Flipping the shadow flag between two calls shows the answer is read on each call, not
        // kept from the first.
        assertEquals(true, answer(module::canDrawOverlays));
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, answer(module::canDrawOverlays));

        // Expected in the application's queue with a package: URI naming this app, so the system
        // opens this app's own toggle.
        module.openOverlaySettings();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:com.jaltebex.driver", intent.getDataString());
    }

    @Test
    public void powerStateAnswersWhatTheDeviceSays() {
        PowerManager powerManager = app.getSystemService(PowerManager.class);
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        // Each pass sets every source to the same on value, so one loop checks both answers of
        // each query.
        for (boolean on : new boolean[] {true, false}) {
            shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), on);
            shadowOf(powerManager).setIsPowerSaveMode(on);
            // The status is an int and must come back unchanged as that int.
            int status = on ? ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
                    : ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;
            shadowOf(connectivityManager).setRestrictBackgroundStatus(status);
            ShadowBuild.setManufacturer(on ? "Xiaomi" : "Google");

            assertEquals(on, answer(module::isIgnoreBatteryOptimizations));
            assertEquals(on, answer(module::isBatterySaveMode));
            assertEquals(status, answer(module::getRestrictBackgroundStatus));
            assertEquals(on ? "Xiaomi" : "Google", answer(module::getManufacturer));
        }
    }

    @Test
    public void settingsScreensStart() {
        module.showIgnoreBatteryOptimizations();
        // This screen is expected in the application's queue, while the battery and time screens
        // below are started for result from the activity.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The manufacturer picks the battery screen: a generic one gives the battery saver action,
        // and the one with its own screen gets an explicit component with package name and label
        // extras.
        ShadowBuild.setManufacturer("Google");
        module.showBatterySettings();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        ShadowBuild.setManufacturer("Xiaomi");
        module.showBatterySettings();
        Intent miui = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsConfigActivity", miui.getComponent().getClassName());
        assertEquals("com.jaltebex.driver", miui.getStringExtra("package_name"));
        // The label is read as a CharSequence and must be the app's label.
        assertEquals("Driver", miui.getCharSequenceExtra("package_label").toString());

        module.openTimeSettings();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void missingXiaomiScreenFallsBackToBatterySaver() {
        // Registers only the battery saver activity and turns on activity checking, so starting
        // the unregistered manufacturer component throws and the module has to fall back.
        ComponentName saver = new ComponentName("com.android.settings", "BatterySaver");
        IntentFilter filter = new IntentFilter(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        // Implicit activity intents resolve only against filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(saver);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(saver, filter);
        shadowOf(app).checkActivities(true);
        ShadowBuild.setManufacturer("Xiaomi");

        module.showBatterySettings();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Nothing else is queued, so only the fallback screen was started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void locationStateComesFromTheSecureSettings() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // getLocationMode must echo this secure setting, and getGpsEnabled must echo the provider
        // state through the proxy routing.
        Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, answer(module::getLocationMode));
        assertEquals(true, answer(module::getGpsEnabled));

        Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(Settings.Secure.LOCATION_MODE_OFF, answer(module::getLocationMode));
        assertEquals(false, answer(module::getGpsEnabled));
    }

    private JsonObject systemSettings() {
        // getSystemSettings settles with one JSON string; parsing it lets each field be checked by
        // name.
        return JsonParser.parseString((String) answer(module::getSystemSettings)).getAsJsonObject();
    }

    @Test
    public void systemSettingsCarryTheDevicesValues() {
        // Every field gets its own value away from the default, so a field read from the wrong
        // setting or stream shows up.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(resolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        int[] streams = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};
        for (int i = 0; i < streams.length; i++) {
            // Volumes 1 to 5 in stream order give alarm 1, music 2, notification 3, ring 4 and
            // system 5, matched by name below.
            audioManager.setStreamVolume(streams[i], i + 1, 0);
        }
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 1);
        Settings.Global.putInt(resolver, Settings.Global.WIFI_ON, 1);
        Settings.Global.putInt(resolver, Settings.Global.WIFI_SLEEP_POLICY, 2);

        JsonObject json = systemSettings();
        assertEquals(35, json.get("SDKVersion").getAsInt());
        assertEquals(2304000, json.get("appVersion").getAsInt());
        assertEquals(true, json.get("isPowerSaveMode").getAsBoolean());
        assertEquals(true, json.get("canDrawOverlays").getAsBoolean());
        assertEquals(Settings.Secure.LOCATION_MODE_BATTERY_SAVING, json.get("locationMode").getAsInt());
        assertEquals(1, json.get("accelerometerRotation").getAsInt());
        assertEquals(30000, json.get("screenOffTimeout").getAsInt());
        String[] volumes = {"volumeAlarm", "volumeMusic", "volumeNotification", "volumeRing", "volumeSystem"};
        for (int i = 0; i < volumes.length; i++) {
            assertEquals(i + 1, json.get(volumes[i]).getAsInt());
        }
        assertEquals(1, json.get("airplaneModeOn").getAsInt());
        assertEquals(1, json.get("autoTime").getAsInt());
        assertEquals(1, json.get("autoTimeZone").getAsInt());
        assertEquals(1, json.get("wifiOn").getAsInt());
        assertEquals(2, json.get("wifiSleepPolicy").getAsInt());
    }

    /**
     * Expected: with ACCELEROMETER_ROTATION empty, volumeMusic is 0 although music is set to 3;
     * with AUTO_TIME empty, autoTimeZone is 0 although set to 1; airplaneModeOn keeps 1 and
     * appVersion is still filled.
     */
    @Test
    public void missingSettingsLeaveTheFieldsThatTheCodeSays() {
        // putString with null leaves the key without a value; Settings getInt without a default
        // throws SettingNotFoundException for it.
        Settings.System.putString(resolver, Settings.System.ACCELEROMETER_ROTATION, null);
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.Global.putString(resolver, Settings.Global.AUTO_TIME, null);
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 1);

        JsonObject json = systemSettings();
        assertEquals(0, json.get("volumeMusic").getAsInt());
        assertEquals(1, json.get("airplaneModeOn").getAsInt());
        assertEquals(0, json.get("autoTimeZone").getAsInt());
        assertEquals(2304000, json.get("appVersion").getAsInt());
    }
}
