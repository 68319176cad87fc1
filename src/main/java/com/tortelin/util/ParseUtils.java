package com.tortelin.util;

import com.tortelin.netwrok.GsonTools;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ParseUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends params as one JSON object; each key becomes a field name of the request body.
     */
    public static RequestBody createBody(Map<String, ?> params) {
        return RequestBody.create(GsonTools.toJson(params), JSON);
    }
}
