// Stand-in for React Native (not runnable on the JVM): an array handed to JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Values sit in a Java list, not React Native's native storage.
 */
public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mValues);
    }
}
