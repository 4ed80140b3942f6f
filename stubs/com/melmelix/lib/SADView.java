// Stand-in for the ad SDK's banner view (see README): there is no ad network here, so every load
// answers noAdFound(). Its listener stays reachable, so a test can play the network's other answers.
package com.melmelix.lib;

import android.app.Activity;
import android.view.View;

public class SADView extends View {

    public enum ErrorCode {
        CONNECTION_ERROR, SHOWAD_ERROR, RECEIVEAD_ERROR, INTERNAL_ERROR
    }

    public interface SADListener {
        void onReceiveAd();

        void onShowedAd();

        void onError(ErrorCode error);

        void onAdClicked();

        void noAdFound();
    }

    private String mApplicationId;
    private String mLang;
    private String mPlaceId;
    private SADListener mAdListener;

    public SADView(Activity activity) {
        super(activity);
    }

    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public void setAdListener(SADListener adListener) {
        mAdListener = adListener;
    }

    public SADListener getAdListener() {
        return mAdListener;
    }

    public void loadAd(String lang, String placeId) {
        mLang = lang;
        mPlaceId = placeId;
        if (mAdListener != null) {
            mAdListener.noAdFound();
        }
    }

    public String getLang() {
        return mLang;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /** Drops the listener: a destroyed view reports nothing more. */
    public void destroy() {
        mAdListener = null;
    }
}
