// Stand-in for React Native (not runnable on the JVM): builds the modules of its packages once, over
// one ReactApplicationContext, and lets JS find a module by its name.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private final Map<String, NativeModule> mModules = new HashMap<>();
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactApplicationContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    // A duplicate name silently replaces the earlier module here; React Native
                    // throws unless the module allows overriding.
                    mModules.put(module.getName(), module);
                }
            }
        }
        return mReactContext;
    }

    public NativeModule getNativeModule(String name) {
        getReactApplicationContext();
        return mModules.get(name);
    }
}
