package com.google.android.gms.wearable;

import java.util.HashMap;

/**
 * Stand-in for the data layer's key-value map (see DataApi), holding strings.
 */
public class DataMap {

    /**
     * Strings only; the Play services DataMap also holds numbers, arrays, assets and nested maps.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    DataMap copy() {
        DataMap copy = new DataMap();
        copy.values.putAll(values);
        return copy;
    }
}
