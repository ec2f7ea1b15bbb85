/*
 * Checks MainActivity under Robolectric, and the other test classes reuse launch() to get a
 * resumed activity. The tests cover what starting brings up (both modules, window flags, a timed
 * wake lock, MainService in the foreground), how volume keys act on the music stream, and how a
 * wake-up request from CustomEventsModule reaches the activity only while it exists.
 */
package com.jaltebex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the manifest's launcher intent also checks that MainActivity is the
        // declared launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, leaving the activity resumed.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    @Test
    public void startComesUpThroughMainApplicationWithItsModulesFlagsWakeLockAndService() {
        MainActivity activity = launch().get();

        assertTrue(app instanceof MainApplication);
        assertTrue(Js.module("CustomEventsModule") instanceof CustomEventsModule);
        assertTrue(Js.module("CarrotRN") instanceof CarrotRNModule);
        int flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_TURN_SCREEN_ON;
        // Masking with the four flags requires all of them while ignoring any others the window
        // has.
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The wake lock must run out between 39 and 41 seconds: still held after 39, released
        // after 2 more.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(39));
        assertTrue(wakeLock.isHeld());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertFalse(wakeLock.isHeld());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so MainService is built from the recorded
        // intent; its notification id must be the 1 it holds.
        ShadowService service = shadowOf(Robolectric.buildService(MainService.class, started).create().get());
        assertEquals(1, service.getLastForegroundNotificationId());
        assertEquals(R.drawable.launch_icon, service.getLastForegroundNotification().getSmallIcon().getResId());
    }

    @Test
    public void volumeKeysChangeTheMusicStreamAndOtherKeysGoOn() {
        MainActivity activity = launch().get();
        AudioManager audioManager = (AudioManager) activity.getSystemService(AudioManager.class);
        // Music starts at 5: one up press gives 6, then two down presses give 4; each ACTION_DOWN
        // moves one step, and the ACTION_UP events change nothing but are still consumed.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back is not taken by the volume handling: it finishes the activity and leaves music at
        // 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void wakeUpBringsThePausedActivityToTheFrontUntilItIsDestroyed() {
        ActivityController<MainActivity> controller = launch();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // Pausing must release the wake lock that launch took.
        controller.pause();
        assertFalse(wakeLock.isHeld());

        CustomEventsModule module = Js.module("CustomEventsModule");
        module.wakeUpApp();
        // Runs the main-looper work that wakeUpApp queued, so the start it leads to is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        // The flag asks for the paused activity to be raised rather than a second one stacked.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        controller.resume();
        // Resuming takes the same lock again.
        assertTrue(wakeLock.isHeld());

        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
        // Cleared first so an earlier start cannot answer the null check; after destroy, wakeUpApp
        // must start nothing.
        shadowOf(app).clearNextStartedActivities();
        module.wakeUpApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
