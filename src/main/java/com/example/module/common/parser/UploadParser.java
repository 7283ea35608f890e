/*
 * Reads the integer "ret" field from a JSON response string.
 */
package com.example.module.common.parser;

import com.example.module.common.exception.FaceError;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParser implements Parser<Integer> {
    @Override
    public Integer parse(String retData) throws FaceError {
        try {
            JSONObject jsonObject = new JSONObject(retData);
            // optInt yields 0 when "ret" is absent or not numeric; only text that isn't a JSON
            // object falls through to -1.
            return jsonObject.optInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
