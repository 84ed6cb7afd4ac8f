package com.galbetra.loop.mobile.android.extensions;

import com.google.gson.f_2;
import com.google.gson.v.a;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a list of strings to and from JSON text using Gson.
 */
public class Converters {
    public static String fromArrayList(List<String> list) {
        f_2 gson = new f_2();
        String json = gson.s(list);
        return json;
    }

    /**
     * The anonymous subclass keeps the List<String> generic type so Gson can build the right
     * element type.
     */
    public static ArrayList<String> fromString(String value) {
        Type listType = new a<List<String>>() {
        }.getType();
        return new f_2().k(value, listType);
    }
}
