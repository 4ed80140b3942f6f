// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map kept in Java, where React Native would hold a native one. */
public class JavaOnlyMap implements WritableMap {

    private final HashMap<String, Object> mBackingMap = new HashMap<>();

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
