// Stand-in for React Native (not runnable on the JVM): on each start asks getTaskConfig and hands the
// task it gets to JS, that is to the app's ReactApplicationContext; acquireWakeLockNow takes a
// partial wake lock.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
    private static PowerManager.WakeLock sWakeLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            ((ReactApplication) getApplication()).getReactNativeHost().getReactApplicationContext().startTask(taskConfig);
        }
        // Gives START_NOT_STICKY even after starting a task; React Native returns
        // START_REDELIVER_INTENT in that case.
        return START_NOT_STICKY;
    }

    protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void acquireWakeLockNow(Context context) {
        if (sWakeLock == null || !sWakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getName());
            sWakeLock.setReferenceCounted(false);
            sWakeLock.acquire();
        }
    }
}
