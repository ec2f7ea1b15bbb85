/*
 * Holds the outcome in fields the tests read: value for a resolve or callback, rejected for a
 * reject, with the first outcome winning.
 */
package com.jaltebex.driver;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the JS side: finds a module by name on the running app, and answers as a JS callback or
 * promise that settles once.
 */
final class Js implements Callback, Promise {
    Object value;
    String rejected;
    private boolean settled;

    @SuppressWarnings("unchecked")
    static <T> T module(String name) {
        // An unknown name gives null; a wrong type surfaces as ClassCastException where the result
        // is assigned.
        return (T) ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getNativeModule(name);
    }

    @Override
    public void invoke(Object... args) {
        // Only the first argument is kept; invoking with none throws.
        settle(args[0], null);
    }

    @Override
    public void resolve(Object value) {
        // A WritableArray becomes an ArrayList so it compares with Arrays.asList.
        settle(value instanceof WritableArray ? ((WritableArray) value).toArrayList() : value, null);
    }

    @Override
    public void reject(String code, String message) {
        // The code, not the message, is what rejected keeps.
        settle(null, code);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settle(null, code);
    }

    @Override
    public void reject(Throwable throwable) {
        settle(null, throwable.toString());
    }

    private void settle(Object value, String rejected) {
        if (!settled) {
            settled = true;
            this.value = value;
            this.rejected = rejected;
        }
    }
}
