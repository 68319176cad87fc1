/*
 * Shares one Gson that writes null fields out as JSON null and leaves characters such as < and >
 * unescaped.
 */
package com.tortelin.netwrok;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonTools {
    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Parses a JSON array into a list of cls.
     */
    public static <T> List<T> getJsonList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds the List<cls> type at runtime, because a class literal
        // cannot carry the element type.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
