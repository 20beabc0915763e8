// Replacement (helper library): Json2Bean, written from the app's callers.
package com.ex.lib.ext.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** JSON text to beans with Gson. */
public final class Json2Bean {
    private static final Gson GSON = new Gson();

    private Json2Bean() {
    }

    /** The array's items as beans; an empty list for "[]", null when the text does not parse. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String jsonArray, Class<T> cls) {
        if (jsonArray == null) return null;
        try {
            return (List<T>) GSON.fromJson(jsonArray, TypeToken.getParameterized(List.class, cls).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The object as a bean; null when the text does not parse. */
    public static <T> T getT(String json, Class<T> cls) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
