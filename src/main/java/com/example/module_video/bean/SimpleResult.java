/*
 * Common reply envelope: Type and Message plus a still-undecoded Data element.
 */
package com.example.module_video.bean;

import com.google.gson.JsonElement;

/**
 * 通用返回结果：Type、Message、Data
 */
public class SimpleResult {
    private int Type;
    private String Message;
    private JsonElement Data;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Returns the JsonElement typed as Object, so callers must cast before reading it.
     */
    public Object getData() {
        return Data;
    }
}
