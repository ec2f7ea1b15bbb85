// Stand-in for React Native (not runnable on the JVM): a map handed to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Only toHashMap; React Native's has putString, putInt and the other setters.
 */
public interface WritableMap {
    HashMap<String, Object> toHashMap();
}
