/*
 * Parses JSON into an instance of cls, using a new Gson for each call.
 */
package com.example.module.common.utils;

import com.google.gson.Gson;

public class GsonTools {
    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
