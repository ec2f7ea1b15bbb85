// Stand-in for React Native (not runnable on the JVM): turns a Bundle into a map for JS.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.HashMap;

public class Arguments {
    public static WritableMap fromBundle(Bundle bundle) {
        HashMap<String, Object> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Values are copied unconverted; React Native turns nested Bundles and arrays into
            // maps and arrays.
            values.put(key, bundle.get(key));
        }
        return () -> new HashMap<>(values);
    }
}
