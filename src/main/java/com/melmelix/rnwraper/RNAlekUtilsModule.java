/*
 * Exposes a React Native native module whose single method lets JavaScript terminate the app.
 */
package com.melmelix.rnwraper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNAlekUtilsModule extends ReactContextBaseJavaModule {

    @Override
    public String getName() {
        return "RNAlekUtilsModule";
    }

    public RNAlekUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }


    @ReactMethod
    public void appExit() {
        // Ends the whole process with status 0, and no activity lifecycle callbacks run first.
        System.exit(0);
    }
}
