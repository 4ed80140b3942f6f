// Stand-in for React Native, the host program (see README).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Hands each prop to the setter whose @ReactProp bears its name. */
    public void updateProperties(T viewToUpdate, Map<String, Object> props) {
        // Setters run in reflection order, without onAfterUpdateTransaction; React Native follows
        // the props' order and then calls it.
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && props.containsKey(prop.name())) {
                try {
                    method.invoke(this, viewToUpdate, props.get(prop.name()));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException("Error setting prop " + prop.name(), e);
                }
            }
        }
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
