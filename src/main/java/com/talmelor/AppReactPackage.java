/*
 * Gives React Native the app's native modules, favorites and utilities, and one view manager, the
 * ad banner.
 */
package com.talmelor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.melmelix.rnwraper.RNAlekUtilsModule;
import com.melmelix.rnwraper.RNStartAdBannerViewManager;
import com.talmelor.oldfavorites.RNOldFavoritesModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hands the app's native modules and view managers to React Native.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Callers fetch by index, so order matters: tests and the example take the favorites
        // module at 0 and the utilities module at 1.
        return Arrays.<NativeModule>asList(
                new RNOldFavoritesModule(reactContext),
                new RNAlekUtilsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RNStartAdBannerViewManager());
    }
}
