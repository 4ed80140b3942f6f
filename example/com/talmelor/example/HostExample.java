/*
 * Runs the app's React Native package once, with Robolectric as the Android host, and prints each
 * outcome without checking it. It resumes a ReactActivity in a React context and makes the native
 * modules. It calls the favorites module's two promise methods and answers the storage permission
 * request they leave behind. Last, it makes the first view manager's view and sets its props, with
 * JavaScript events and promise results printed along the way.
 */
package com.talmelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.talmelor.AppReactPackage;
import com.talmelor.oldfavorites.RNOldFavoritesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.Map;

/** Does React Native's part once, with Robolectric as the Android host; the README tells how to run it. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void run() {
        // Marks external storage as mounted so the favorites calls below see usable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ReactActivity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        // This makes the Activity the current one, which modules reach through getCurrentActivity
        // to ask for permissions.
        context.onHostResume(activity);
        // Events that views send to JavaScript through RCTEventEmitter arrive here and are
        // printed.
        context.setJSModule(RCTEventEmitter.class, (viewId, name, event) -> System.out.println("JS event " + name + " " + event));
        AppReactPackage reactPackage = new AppReactPackage();
        List<NativeModule> modules = reactPackage.createNativeModules(context);
        for (NativeModule module : modules) {
            // The cast assumes each module extends BaseJavaModule; a module that keeps the default
            // constants prints null.
            System.out.println("module " + module.getName() + " constants " + ((BaseJavaModule) module).getConstants());
        }

        Promise print = new Promise() {
            public void resolve(Object value) {
                System.out.println("resolved " + value);
            }

            public void reject(String code, String message) {
                System.out.println("rejected " + code + " " + message);
            }
        };
        // The favorites module is at index 0 because AppReactPackage lists it first.
        RNOldFavoritesModule favorites = (RNOldFavoritesModule) modules.get(0);
        // The permission lookup below throws if neither call made a request, because
        // getLastRequestedPermission then gives null.
        favorites.getFavoritesFolder(print);
        favorites.getOldFavorites(print);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("asked for " + asked[0] + ", the user allows it");
        // The shadow grants the permission before the result is delivered, so any later permission
        // check by the module also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ReactActivity hands this result to the listener the module registered with its request.
        activity.onRequestPermissionsResult(RNOldFavoritesModule.PERMISSION_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        ViewManager manager = reactPackage.createViewManagers(context).get(0);
        View view = manager.createView(new ThemedReactContext(context, activity));
        System.out.println("view manager " + manager.getName() + " made " + view.getClass().getSimpleName());
        // Each key reaches the manager's @ReactProp setter of the same name.
        manager.updateProperties(view, Map.of("appID", "demo-app", "lang", "en", "adPlaceID", "feed"));
        System.out.println("event types " + manager.getExportedCustomDirectEventTypeConstants());
    }
}
