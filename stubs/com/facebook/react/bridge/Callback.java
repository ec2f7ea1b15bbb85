// Stand-in for React Native (not runnable on the JVM): a JS callback.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
