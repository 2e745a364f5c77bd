package com.cyroza.femalethings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders wall items.
 */
public class JSONUtil {

    /**
     * Returns a new array holding the same objects, the largest value of field first; a null
     * field means "date", so wall items come newest first. An item without the field goes last.
     */
    public static JSONArray sort(JSONArray items, String field) throws JSONException {
        final String key = field == null ? "date" : field;
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) list.add(items.getJSONObject(i));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key, Long.MIN_VALUE), a.optLong(key, Long.MIN_VALUE));
            }
        });
        return new JSONArray(list);
    }
}
