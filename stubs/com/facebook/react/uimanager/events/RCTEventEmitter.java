// Stand-in for React Native, the host program (see README).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** Carries view events to JavaScript. */
public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
