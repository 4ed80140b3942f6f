/*
 * Tests the ad banner view manager the way React Native would drive it. A context holds a resumed
 * ReactActivity, JavaScript events are captured in a list as name and payload text, and a fresh
 * view is made before each test. The tests set props, then inspect the SADView child the manager
 * is expected to add, the events it forwards, its size after layout and the event types it
 * exports.
 */
package com.melmelix.rnwraper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.melmelix.lib.SADView;
import com.talmelor.AppReactPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The fixed density qualifier keeps the pixel sizes asserted below from depending on the default
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class RNStartAdBannerViewManagerTest {

    /**
     * Each event sent to JavaScript, stored as its name and payload joined by a space; a null
     * payload shows as "null".
     */
    private final List<String> events = new ArrayList<>();
    private ReactApplicationContext context;
    private RNStartAdBannerViewManager manager;
    private ReactViewGroup view;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        context.onHostResume(activity);
        // The emitter is registered before the manager is made, so every event the view sends
        // lands in events.
        context.setJSModule(RCTEventEmitter.class, (viewId, name, event) -> events.add(name + " " + event));
        manager = (RNStartAdBannerViewManager) new AppReactPackage().createViewManagers(context).get(0);
        // ThemedReactContext reads the current Activity and JS modules from this context, so a
        // later onHostResume call also reaches the view.
        view = manager.createView(new ThemedReactContext(context, activity));
    }

    @Test
    public void propsLoadOneAdWhoseAnswerReachesJs() {
        // One update with all three props is expected to add exactly one ad that carries them and
        // to end with noSADAdFound with no payload.
        manager.updateProperties(view, Map.of("appID", "app-7", "lang", "ru", "adPlaceID", "feed"));

        assertEquals(1, view.getChildCount());
        SADView ad = (SADView) view.getChildAt(0);
        assertEquals(Arrays.asList("app-7", "ru", "feed"), Arrays.asList(ad.getApplicationId(), ad.getLang(), ad.getPlaceId()));
        assertEquals("noSADAdFound null", events.get(events.size() - 1));
    }

    @Test
    public void loadsNothingWithoutLanguageOrActivity() {
        // appID alone is expected to load nothing, because the language is required too.
        manager.updateProperties(view, Map.of("appID", "app-7"));
        assertEquals(0, view.getChildCount());

        // With no current Activity, even a lang that completes the props must not load an ad.
        context.onHostResume(null);
        manager.updateProperties(view, Map.of("lang", "ru"));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void eachSdkEventReachesJsUnderItsName() {
        manager.updateProperties(view, Map.of("appID", "app-7", "lang", "ru"));
        // Laying out at 480 by 800 pixels gives the banner a width to size itself from.
        view.layout(0, 0, 480, 800);
        SADView ad = (SADView) view.getChildAt(0);
        SADView.SADListener sdk = ad.getAdListener();
        // Drops the events sent while loading, so only the calls below are compared.
        events.clear();

        sdk.onReceiveAd();
        sdk.onShowedAd();
        // One onError per ErrorCode, in declaration order; each is expected as onSADError carrying
        // the code's name under error.
        for (SADView.ErrorCode error : SADView.ErrorCode.values()) {
            sdk.onError(error);
        }
        sdk.onAdClicked();

        // Receiving an ad is expected to send an empty map, while showed and clicked send no
        // payload.
        assertEquals(Arrays.asList("onSADReceiveAd {}", "onSADShowedAd null",
                "onSADError {error=CONNECTION_ERROR}", "onSADError {error=SHOWAD_ERROR}",
                "onSADError {error=RECEIVEAD_ERROR}", "onSADError {error=INTERNAL_ERROR}",
                "onSADAdClicked null"), events);
        // The banner is expected to fill the 480-pixel width and keep a 16:9 shape: 480 × 9 / 16 =
        // 270.
        assertEquals(Arrays.asList(480, 270), Arrays.asList(ad.getWidth(), ad.getHeight()));
        assertEquals(Arrays.asList(480, 270), Arrays.asList(ad.getMeasuredWidth(), ad.getMeasuredHeight()));
        Map<String, Object> types = manager.getExportedCustomDirectEventTypeConstants();
        // Five fits the four names seen above plus noSADAdFound; only that last entry's shape is
        // checked.
        assertEquals(5, types.size());
        assertEquals(MapBuilder.of("registrationName", "noSADAdFound"), types.get("noSADAdFound"));
    }
}
