// Stand-in for React Native (not runnable on the JVM): a module JS finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
