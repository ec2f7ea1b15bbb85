/*
 * Main navigation activity: it keeps the screen on and wakes the device, starts MainService, and
 * listens for the WAKE_UP broadcast that CustomEventsModule.wakeUpApp sends. A full wake lock is
 * created once in onCreate, acquired with a 40-second timeout on each resume, and released on
 * pause and destroy. The receiver is registered on each resume and unregistered in onDestroy
 * through an override that adds the exported flag on Android 14. Both volume keys are redirected
 * to the media stream.
 */
package com.jaltebex.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.reactnativenavigation.NavigationActivity;

public class MainActivity extends NavigationActivity {
    Intent mainService;
    IntentFilter intentFilter;
    WakeUpReceiver receiver;
    private PowerManager.WakeLock _wakeLock;
    private static final String WAKE_UP = "WAKE_UP";

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    IntentFilter locationIntentFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new WakeUpReceiver();
        intentFilter = new IntentFilter("com.jaltebex.driver.WAKE_UP");
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
        // keeps it lit briefly after release.
        this._wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "Main135WakelockTag");
        startMainService();
    }

    protected void startMainService() {
        mainService = new Intent(this, MainService.class);
        // From API 26 the service must be started as a foreground service, and it then has to call
        // startForeground promptly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.startService(mainService);
        } else {
            this.startForegroundService(mainService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this._wakeLock != null) {
            // Released first so each resume starts a fresh 40000 ms (40 s) hold. WakeLocks are
            // reference counted by default, so acquiring twice would need two releases.
            if (this._wakeLock.isHeld()) {
                this._wakeLock.release();
            }
            this._wakeLock.acquire(40000);
        }
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this._wakeLock != null && this._wakeLock.isHeld()) {
            this._wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        if (this._wakeLock != null && this._wakeLock.isHeld()) {
            this._wakeLock.release();
        }
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Both volume keys are consumed (true) on down and up, so the default handling never sees
        // them. Only ACTION_DOWN adjusts STREAM_MUSIC, one step per press, and FLAG_SHOW_UI shows
        // the volume panel.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
