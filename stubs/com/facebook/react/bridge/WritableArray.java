// Stand-in for React Native (not runnable on the JVM): an array handed to JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Only pushString; React Native's interface also pushes numbers, booleans, nulls, maps and arrays.
 */
public interface WritableArray {
    void pushString(String value);

    ArrayList<Object> toArrayList();
}
