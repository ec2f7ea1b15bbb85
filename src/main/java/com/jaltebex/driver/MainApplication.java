/*
 * Supplies React Native with the app's native code: the single host per application returns one
 * package, and that package builds a CustomEventsModule and a CarrotRNModule over the context it
 * is given. JS and the tests then reach both modules by the names they report.
 */
package com.jaltebex.driver;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The application. Its ReactNativeHost registers both bridge modules with React Native.
 */
public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new ReactPackage() {
                @Override
                public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                    // Both modules get the same reactContext, so they share its current activity.
                    return Arrays.asList(new CustomEventsModule(reactContext), new CarrotRNModule(reactContext));
                }
            });
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
