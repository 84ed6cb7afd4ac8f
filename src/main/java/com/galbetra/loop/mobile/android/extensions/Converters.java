/*
 * Converts a string list to a JSON array with Gson and back, so ["a","b"] round-trips through the
 * text ["a","b"]. The anonymous TypeToken keeps the List<String> element type for parsing.
 */
package com.galbetra.loop.mobile.android.extensions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Converters {
    public static String fromArrayList(List<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }

    public static ArrayList<String> fromString(String value) {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }
}
