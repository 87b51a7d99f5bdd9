/*
 * Maps each key to its own parameter map. put replaces the key's whole map instead of merging into
 * it, and the map is stored as given. clear empties every key.
 */
package cn.uc.gamesdk.lib.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters appended to the urls of each key, from the system config.
 */
public class UrlParamRegistry {
    public static final Map<String, Map<String, String>> params =
            new HashMap<String, Map<String, String>>();

    public static void clear() {
        params.clear();
    }

    public static void put(String key, Map<String, String> values) {
        params.put(key, values);
    }
}
