/*
 * Provides a React Native view manager that hosts a SADView ad banner inside a plain container
 * view and forwards the banner's callbacks to JavaScript as direct events. The appID, lang and
 * adPlaceID props are stored on the manager, and each setter calls loadAd. loadAd destroys any
 * previous banner and builds a new one once both the app id and the language are known. Listener
 * callbacks emit events tagged with the container's view id, using names from the Events enum,
 * which the exported event constants also register.
 */
package com.melmelix.rnwraper;

import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;
import com.melmelix.lib.SADView;

import java.util.Map;

public class RNStartAdBannerViewManager extends SimpleViewManager<ReactViewGroup> {

    public static final String REACT_CLASS = "RNStartAd";
    public static final String PROP_AD_PLACE_ID = "adPlaceID";
    public static final String PROP_APP_ID = "appID";
    public static final String PROP_LANG = "lang";

    /**
     * These fields belong to the manager, not to a view, so every banner this manager builds uses
     * the latest values; while either is null, loading is blocked.
     */
    protected String startAdAppId = null;
    protected String lang = null;
    /**
     * Used when JavaScript never sets adPlaceID; unlike the other two props, it does not block
     * loading.
     */
    protected String startAdPlaceId = "default";

    private RCTEventEmitter mEventEmitter;

    private ThemedReactContext mThemedReactContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext themedReactContext) {
        // Kept so that loadAd can reach the current activity, which each SADView is built with.
        mThemedReactContext = themedReactContext;
        mEventEmitter = themedReactContext.getJSModule(RCTEventEmitter.class);
        return new ReactViewGroup(themedReactContext);
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Each event is registered under its own JS name, for example onSADError with
        // registrationName onSADError, so a prop of that name receives it.
        for (Events event : Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }


    @ReactProp(name = PROP_AD_PLACE_ID)
    public void setAdPlaceID(final ReactViewGroup view, final String adPlaceID) {

        if (view != null) {
            startAdPlaceId = adPlaceID;
            // Every prop change reloads the banner; if props arrive as lang, appID, adPlaceID, the
            // first skips loading, the second builds a banner and the third rebuilds it with the
            // new place id.
            loadAd(view);
        }
    }

    @ReactProp(name = PROP_APP_ID)
    public void setAppID(final ReactViewGroup view, final String appID) {

        if (view != null) {
            startAdAppId = appID;
            loadAd(view);
        }
    }

    @ReactProp(name = PROP_LANG)
    public void setAdLang(final ReactViewGroup view, final String lang) {
        if (view != null) {
            this.lang = lang;
            loadAd(view);
        }
    }

    private void loadAd(final ReactViewGroup view) {

        if (view != null) {
            final SADView oldSADView;

            // getChildAt returns null for an empty container, so on the first load the cast yields
            // null and destroy is skipped.
            oldSADView = (SADView) view.getChildAt(0);
            view.removeAllViews();

            if (oldSADView != null)
                oldSADView.destroy();
            // A missing activity, app id or language leaves the container empty, because the old
            // banner was already removed above.
            if (startAdAppId != null && lang != null && mThemedReactContext != null && mThemedReactContext.getCurrentActivity() != null) {
                final SADView sadView = new SADView(mThemedReactContext.getCurrentActivity());
                view.addView(sadView);
                sadView.setApplicationId(startAdAppId);
                sadView.setAdListener(new SADView.SADListener() {
                    @Override
                    public void onReceiveAd() {
                        WritableMap event = Arguments.createMap();
                        // The payload is an empty map here, whereas the showed, clicked and
                        // not-found events send null.
                        mEventEmitter.receiveEvent(view.getId(), Events.EVENT_RECEIVE_AD.toString(), event);
                    }

                    @Override
                    public void onShowedAd() {

                        mEventEmitter.receiveEvent(view.getId(), Events.EVENT_SHOWED_AD.toString(), null);

                        // React Native's layout pass does not size children added natively, so the
                        // banner is measured and placed by hand once an ad shows.
                        int left = sadView.getLeft();
                        int top = sadView.getTop();
                        int width = view.getWidth();
                        // The height is fixed at 135 dp converted to pixels, so a density-2 screen
                        // gives 270 px; the width follows the container.
                        int height = (int) PixelUtil.toPixelFromDIP(135f);

                        sadView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        sadView.layout(left, top, left + width, top + height);
                    }

                    @Override
                    public void onError(SADView.ErrorCode error) {
                        WritableMap event = Arguments.createMap();

                        // An error code outside these four leaves the map empty, so JavaScript
                        // receives onSADError with no error key.
                        if (error == SADView.ErrorCode.CONNECTION_ERROR) {
                            event.putString("error", "CONNECTION_ERROR");
                        } else if (error == SADView.ErrorCode.SHOWAD_ERROR) {
                            event.putString("error", "SHOWAD_ERROR");
                        } else if (error == SADView.ErrorCode.RECEIVEAD_ERROR) {
                            event.putString("error", "RECEIVEAD_ERROR");
                        } else if (error == SADView.ErrorCode.INTERNAL_ERROR) {
                            event.putString("error", "INTERNAL_ERROR");
                        }

                        mEventEmitter.receiveEvent(view.getId(), Events.EVENT_ERROR.toString(), event);

                    }

                    @Override
                    public void onAdClicked() {
                        mEventEmitter.receiveEvent(view.getId(), Events.EVENT_AD_CLICKED.toString(), null);
                    }

                    @Override
                    public void noAdFound() {
                        mEventEmitter.receiveEvent(view.getId(), Events.EVENT_AD_NOT_FOUND.toString(), null);
                    }
                });
                sadView.loadAd(lang, startAdPlaceId);
            }
        }
    }

    /**
     * Each constant's toString returns its JS event name, which both the exported constants and
     * receiveEvent rely on, so changing a string changes the JS prop name.
     */
    public enum Events {
        EVENT_RECEIVE_AD("onSADReceiveAd"),
        EVENT_SHOWED_AD("onSADShowedAd"),
        EVENT_ERROR("onSADError"),
        EVENT_AD_CLICKED("onSADAdClicked"),
        /**
         * This name has no "on" prefix, unlike the others, so its JS handler prop is noSADAdFound.
         */
        EVENT_AD_NOT_FOUND("noSADAdFound"),
        ;

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
