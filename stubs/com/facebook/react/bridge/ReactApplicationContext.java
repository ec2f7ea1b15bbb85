// Stand-in for React Native (not runnable on the JVM): the context of the native modules, over the
// application; its current activity is the one resumed, and it keeps the headless tasks handed to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
    private final List<HeadlessJsTaskConfig> mStartedTasks = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context context) {
        super(context);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostPause(Activity activity) {
        // Pausing clears it here; React Native keeps it until the host is destroyed.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        // No activity gives false here; React Native asserts that one exists.
        if (mCurrentActivity == null) {
            return false;
        }
        mCurrentActivity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public void startTask(HeadlessJsTaskConfig taskConfig) {
        mStartedTasks.add(taskConfig);
    }

    public List<HeadlessJsTaskConfig> getStartedTasks() {
        return mStartedTasks;
    }
}
