/*
 * Gives React Native JavaScript, under the name "CustomEventsModule", readings of device state:
 * overlay permission, battery optimisation, power saving, background data restriction, location
 * mode and GPS. It also offers shortcuts into the matching system settings screens. Query methods
 * answer through a Callback, and API-level checks pick fallback values on older Android versions.
 * The settings methods start activities and report nothing back. getSystemSettings gathers many
 * readings into one SystemSettings object and sends it as a single Gson JSON string. wakeUpApp
 * sends the broadcast action that MainActivity's receiver filters for.
 */
package com.jaltebex.driver;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

public class CustomEventsModule extends ReactContextBaseJavaModule {
    /**
     * Gson serialises this holder field by field, and the field names become the JSON keys, so
     * renaming one changes what JavaScript reads. Fields left unset keep Java defaults (false or
     * 0). systemVersion stays null if an earlier lookup throws, and Gson omits null fields by
     * default, so that key can be missing.
     */
    public class SystemSettings {
        public String systemVersion;
        public int SDKVersion;
        public int appVersion;
        public boolean GPSProviderEnabled;
        public boolean batteryIsCharging;
        public boolean isPowerSaveMode;
        public boolean canDrawOverlays;
        public boolean networkEnabled;
        public int locationMode;
        public boolean locationGPSProvider;
        public boolean locationNetworkProvider;
        public boolean locationPassiveProvider;
        public int accelerometerRotation;
        public int screenOffTimeout;
        public int volumeAlarm;
        public int volumeMusic;
        public int volumeNotification;
        public int volumeRing;
        public int volumeSystem;
        public int airplaneModeOn;
        public int autoTime;
        public int autoTimeZone;
        public int wifiOn;
        public int wifiSleepPolicy;
    }

    private static final String WAKE_UP = "WAKE_UP";

    /**
     * Name JavaScript uses to look this module up.
     */
    public String getName() {
        return "CustomEventsModule";
    }

    CustomEventsModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void wakeUpApp(){
        // The action must equal the IntentFilter MainActivity registers in onResume. The broadcast
        // is implicit, so any receiver registered for this action also gets it.
        Intent intent = new Intent("com.jaltebex.driver.WAKE_UP");
        getReactApplicationContext().sendBroadcast(intent);
    }

    @ReactMethod
    public void openOverlaySettings() {
        // The overlay permission exists only from API 23. Below that nothing opens, which matches
        // canDrawOverlays reporting true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getReactApplicationContext().getPackageName()));
            // Required because the activity is started from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        }
    }

    @ReactMethod
    public void canDrawOverlays(Callback callback) {
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(getReactApplicationContext());
        } else {
            result = true;
        }

        callback.invoke(result);
    }

    @ReactMethod
    public void isIgnoreBatteryOptimizations(Callback callback) {
        boolean result = false;
        PowerManager powerManager = (PowerManager) getReactApplicationContext().getSystemService(Context.POWER_SERVICE);

        // Reports true both below API 23, where per-app battery optimisation does not exist, and
        // when PowerManager is unavailable. In those cases JavaScript treats the app as already
        // exempt.
        if (powerManager == null ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            result = powerManager.isIgnoringBatteryOptimizations(getReactApplicationContext().getPackageName());
        }

        callback.invoke(result);
    }

    @ReactMethod
    public void getRestrictBackgroundStatus(Callback callback) {
        // Stays -1 below API 24, where the restrict-background status does not exist. From API 24
        // it is one of ConnectivityManager's RESTRICT_BACKGROUND_STATUS_* constants.
        int status = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) getReactApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            status = connectivityManager.getRestrictBackgroundStatus();
        }

        callback.invoke(status);
    }

    @ReactMethod
    public void showIgnoreBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the general optimisation list rather than a request for this package, so the
            // user must find the app in it.
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        }
    }

    @ReactMethod
    public void isBatterySaveMode(Callback callback) {
        boolean result = false;
        PowerManager powerManager = (PowerManager) getReactApplicationContext().getSystemService(Context.POWER_SERVICE);

        // Defaults to false when PowerManager is missing or the API is below 21, the opposite
        // default to isIgnoreBatteryOptimizations.
        if (powerManager != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = powerManager.isPowerSaveMode();
        }

        callback.invoke(result);
    }

    @ReactMethod
    public void getManufacturer(Callback callback) {
        callback.invoke(Build.MANUFACTURER);
    }

    @ReactMethod
    public void showBatterySettings() {
        // Exact, case-sensitive match on the manufacturer string. Every other brand goes straight
        // to the generic battery saver screen.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                intent.putExtra("package_name", getReactApplicationContext().getPackageName());
                intent.putExtra("package_label", getReactApplicationContext().getText(R.string.app_name));
                // ReactContext.startActivityForResult launches from the current Activity, so no
                // NEW_TASK flag is added here, unlike openOverlaySettings.
                getReactApplicationContext().startActivityForResult(intent, 0, null);
            } catch (ActivityNotFoundException notFound) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        getReactApplicationContext().startActivityForResult(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS), 0, null);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            try {
                // The battery saver settings action exists from API 22; below that, or on any
                // exception, nothing opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    getReactApplicationContext().startActivityForResult(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS), 0, null);
                }
            } catch (Exception e) {

            }
        }
    }

    @ReactMethod
    public void getLocationMode(Callback callback) {
        // Below API 19 the callback is never invoked, so a JavaScript caller waiting on it gets no
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Gives a LOCATION_MODE_* value, e.g. LOCATION_MODE_HIGH_ACCURACY (3). An absent
            // setting reads as LOCATION_MODE_OFF (0).
            int locationMode = Settings.Secure.getInt(getReactApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            callback.invoke(locationMode);
        }
    }

    @ReactMethod
    public void getGpsEnabled(Callback callback) {
        // Reads the secure-settings provider flag rather than asking LocationManager, unlike the
        // GPSProviderEnabled field in getSystemSettings.
        boolean isGpsEnabled = Settings.Secure.isLocationProviderEnabled(getReactApplicationContext().getContentResolver(), LocationManager.GPS_PROVIDER);
        callback.invoke(isGpsEnabled);
    }

    @ReactMethod
    public void getSystemSettings(Callback callback) {
        SystemSettings systemSettings = new SystemSettings();

        // One outer try means any uncaught throw stops the remaining readings. Fields already set
        // are still sent, because serialisation runs after the catch. The inner try blocks keep
        // overlay and System-settings failures from stopping the rest.
        try {
            ContentResolver contentResolver = getReactApplicationContext().getContentResolver();
            // If no package with this fixed name is installed, getPackageInfo throws here and
            // every field keeps its default.
            PackageInfo pInfo = getReactApplicationContext().getPackageManager().getPackageInfo("com.jaltebex.driver", 0);

            // Системная информация
            systemSettings.systemVersion = Build.VERSION.RELEASE;
            systemSettings.SDKVersion = Build.VERSION.SDK_INT;
            systemSettings.appVersion = pInfo.versionCode;

            // Аппарат
            LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                systemSettings.GPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    systemSettings.canDrawOverlays = Settings.canDrawOverlays(getReactApplicationContext());
                } catch (Throwable t) {
                    Log.d("Settings", "ERROR Android.Provider.Settings.CanDrawOverlays(ApplicationContext) ", t);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) getReactApplicationContext().getSystemService(Context.BATTERY_SERVICE);

                // isCharging exists from API 23, so this check narrows the outer API 21 one; below
                // 23 batteryIsCharging stays false.
                if (batteryManager != null &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    systemSettings.batteryIsCharging = batteryManager.isCharging();
                }
            }

            PowerManager powerManager = (PowerManager) getReactApplicationContext().getSystemService(Context.POWER_SERVICE);

            if (powerManager != null &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                systemSettings.isPowerSaveMode = powerManager.isPowerSaveMode();
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) getReactApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network means the network is off
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting already counts as enabled.
            systemSettings.networkEnabled = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // Настройки
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From API 19 only locationMode is filled and the three provider flags stay false.
                // Below 19 locationMode stays 0, so JavaScript has to choose the field by
                // SDKVersion.
                systemSettings.locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            } else {
                systemSettings.locationGPSProvider = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
                systemSettings.locationNetworkProvider = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);
                systemSettings.locationPassiveProvider = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.PASSIVE_PROVIDER);
            }

            try {
                // Settings.System.getInt without a default throws SettingNotFoundException when
                // the key is absent, which is why this block has its own try.
                systemSettings.accelerometerRotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION);
                systemSettings.screenOffTimeout = Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT);

                AudioManager audioManager = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                if (audioManager != null) {
                    // These are raw stream volume steps, not percentages, and each stream has its
                    // own maximum.
                    systemSettings.volumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                    systemSettings.volumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    systemSettings.volumeNotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    systemSettings.volumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    systemSettings.volumeSystem = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                }
            } catch (Throwable t) {
                Log.d("Settings", "ERROR Android.Provider.Settings.System ", t);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // These getInt calls take no default and sit outside any inner try. If AUTO_TIME
                // is missing, for example, the throw reaches the outer catch, and autoTime,
                // autoTimeZone, wifiOn and wifiSleepPolicy stay 0.
                systemSettings.airplaneModeOn = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON);
                systemSettings.autoTime = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME);
                systemSettings.autoTimeZone = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME_ZONE);
                systemSettings.wifiOn = Settings.Global.getInt(contentResolver, Settings.Global.WIFI_ON);
                systemSettings.wifiSleepPolicy = Settings.Global.getInt(contentResolver, Settings.Global.WIFI_SLEEP_POLICY);
            }
        } catch (Throwable t) {
            Log.d("Settings", "ERROR GetSystemParams ", t);
        }

        // Runs after the try, so the callback still receives whatever was collected before an
        // error.
        String systemSettingsJson = new Gson().toJson(systemSettings);
        callback.invoke(systemSettingsJson);
    }

    @ReactMethod
    public void openTimeSettings() {
        // Opens the date and time settings from the current Activity; no result is handled.
        getReactApplicationContext().startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0, null);
    }
}
