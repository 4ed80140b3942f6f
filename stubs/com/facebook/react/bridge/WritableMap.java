// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putBoolean(String key, boolean value);

    void putString(String key, String value);
}
