// Stand-in for React Native, the host program (see README).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
