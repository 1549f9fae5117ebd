package com.valralix.decorgroup.gravitywealth.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

    /**
     * The value of one key of a JSON object as text (a nested object or array as its JSON), or ""
     * when the text is not a JSON object or lacks the key.
     */
    public static String getSingleItem(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
