/*
 * Launches MainActivity from any broadcast delivered here; the intent's action is not checked.
 */
package com.jaltebex.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings MainActivity to the front on the WAKE_UP broadcast. Its onResume then takes the wake lock
 * that turns the screen on.
 */
public class WakeUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when starting from a non-activity context; REORDER_TO_FRONT raises
        // a running MainActivity instead of stacking another.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(activityIntent);
    }
}
