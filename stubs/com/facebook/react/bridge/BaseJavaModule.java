// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {

    /** Constants handed to JavaScript with the module; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }
}
