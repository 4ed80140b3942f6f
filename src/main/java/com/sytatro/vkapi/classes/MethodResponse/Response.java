package com.sytatro.vkapi.classes.MethodResponse;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object of the VK API: fillResponse copies each key of its JSON into the public field of the
 * same name.
 */
public class Response implements Serializable {

    public void fillResponse(JSONObject json) throws JSONException, InstantiationException, IllegalAccessException {
        for (Field field : getClass().getFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(this, json.getInt(name));
            } else if (type == String.class) {
                field.set(this, json.getString(name));
            } else if (type == Boolean.class) {
                // VK sends its flags as 0 or 1.
                field.set(this, json.getInt(name) != 0);
            } else if (Response.class.isAssignableFrom(type)) {
                Response nested = (Response) type.newInstance();
                nested.fillResponse(json.getJSONObject(name));
                field.set(this, nested);
            }
        }
    }
}
