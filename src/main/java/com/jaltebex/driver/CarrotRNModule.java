/*
 * Exposes the Carrot chat SDK to React Native JavaScript under the module name "CarrotRN",
 * forwarding each call to a static Carrot method. Methods that take a Promise settle it from the
 * SDK outcome. auth resolves later from the SDK callback, while track and getUnreadConversations
 * resolve before returning. Their failure paths reject instead of throwing back into the bridge.
 * The remaining methods report nothing to JavaScript.
 */
package com.jaltebex.driver;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import io.carrotquest_sdk.android.Carrot;
import io.carrotquest_sdk.android.models.CarrotUserProperty;
import io.carrotquest_sdk.android.models.UserProperty;

import java.util.List;

public class CarrotRNModule extends ReactContextBaseJavaModule {
    public CarrotRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module through NativeModules.CarrotRN, so changing this string
        // breaks every caller on that side.
        return "CarrotRN";
    }

    @ReactMethod
    public void openChat() {
        // The chat screen has to start from an Activity. When none is current, for example while
        // the app runs only in the background, the call is logged and dropped, and JavaScript gets
        // no error.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            Carrot.openChat(currentActivity);
        } else {
            Log.e("CarrotRNModule", "Failed to get currentActivity");
        }
    }

    @ReactMethod
    public void auth(String id, String key, Promise promise) {
        // The id and key are echoed back as a two-element array [id, key] on success. JavaScript
        // receives its own arguments, not an SDK result.
        WritableArray array = new WritableNativeArray();
        array.pushString(id);
        array.pushString(key);

        try {
            Carrot.auth(id, key, new Carrot.Callback<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    if (response) {
                        Log.i("ReactNative", "carrot auth response success");
                        promise.resolve(array);
                    } else {
                        Log.i("ReactNative", "carrot auth response failed");
                        // A false response and an onFailure callback reject with the same code and
                        // message, so JavaScript cannot tell them apart.
                        promise.reject("Authentication failed", "error");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    promise.reject("Authentication failed", "error");
                }
            });
        } catch (Exception e) {
            // Covers only exceptions thrown synchronously by Carrot.auth; errors that arrive later
            // come through onFailure.
            promise.reject("Authentication failed", e);
        }
    }

    @ReactMethod
    public void track(String event, String name, Promise promise) {
        WritableArray array = new WritableNativeArray();
        array.pushString(event);
        array.pushString(name);
        try {
            // Resolves as soon as trackEvent returns without throwing, which means the event
            // reached the SDK, not that it was delivered.
            Carrot.trackEvent(event, name);
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject("Track event failed", e);
        }
    }

    @ReactMethod
    public void deInit() {
        Carrot.deInit();
    }

    @ReactMethod
    public void getUnreadConversations(Promise promise) {
        try {
            List<String> conversations = Carrot.getUnreadConversations();
            WritableArray array = new WritableNativeArray();

            // An empty list resolves with an empty array. A null list makes the for-each throw
            // NullPointerException, which the catch turns into a rejection.
            for (String conversation : conversations) {
                array.pushString(conversation);
            }

            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setUserProperties(String name, String value) {
        UserProperty property = new UserProperty(name, value);
        Carrot.setUserProperty(property);
    }

    /**
     * Differs from setUserProperties only in the property wrapper type passed to the same
     * Carrot.setUserProperty call.
     */
    @ReactMethod
    public void setCarrotUserProperty(String name, String value) {
        CarrotUserProperty property = new CarrotUserProperty(name, value);
        Carrot.setUserProperty(property);
    }
}
