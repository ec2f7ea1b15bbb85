// Replacement for the Carrot quest chat SDK, which no reachable registry serves: a user property.
package io.carrotquest_sdk.android.models;

public class UserProperty {
    private final String mKey;
    private final String mValue;

    public UserProperty(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
