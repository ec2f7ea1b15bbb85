// Stand-in for react-native-navigation's NavigationActivity: a plain Activity that tells the React
// context when it resumes and pauses.
package com.reactnativenavigation;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The library's class extends AppCompatActivity and builds the navigation root.
 */
public class NavigationActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        getReactContext().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactContext().onHostPause(this);
    }

    private ReactApplicationContext getReactContext() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactApplicationContext();
    }
}
