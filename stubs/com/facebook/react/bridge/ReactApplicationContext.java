// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
