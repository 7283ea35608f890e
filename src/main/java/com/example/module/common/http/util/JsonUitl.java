/*
 * Converts JSON text to objects with one shared Gson instance, matching field names to JSON keys.
 */
package com.example.module.common.http.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 转换：字段名即 JSON 的键
 */
public class JsonUitl {
    private static final Gson gson = new Gson();

    public static <T> T stringToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** json 为空或不是数组时返回 null */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        // A null string gives null, and so does a JSON object or primitive, instead of a
        // one-element list. Malformed text throws from JsonParser. Each array element is mapped to
        // cls separately, so a JSON null element becomes a null entry.
        if (json == null) {
            return null;
        }
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonArray()) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        List<T> list = new ArrayList<>();
        for (JsonElement item : array) {
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }
}
