// Replacement for the Carrot quest chat SDK, which no reachable registry serves: one of the SDK's
// own user properties.
package io.carrotquest_sdk.android.models;

public class CarrotUserProperty extends UserProperty {
    public CarrotUserProperty(String key, String value) {
        super(key, value);
    }
}
