// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

public interface ReadableMap {

    boolean getBoolean(String name);

    String getString(String name);
}
