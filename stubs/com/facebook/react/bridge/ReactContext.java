// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final Map<Class<?>, Object> mJSModules = new HashMap<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** The host calls this when an Activity comes to the front. */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** The host hands in what receives the calls meant for JavaScript. */
    public <T> void setJSModule(Class<T> jsInterface, T module) {
        mJSModules.put(jsInterface, module);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mJSModules.get(jsInterface));
    }
}
