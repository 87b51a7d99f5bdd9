/*
 * The same layout as the url parameters, kept separately for posted values. put replaces a key's
 * whole map, and clear empties every key.
 */
package cn.uc.gamesdk.lib.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters posted with the requests of each key, from the system config.
 */
public class UrlPostParamRegistry {
    public static final Map<String, Map<String, String>> params =
            new HashMap<String, Map<String, String>>();

    public static void clear() {
        params.clear();
    }

    public static void put(String key, Map<String, String> values) {
        params.put(key, values);
    }
}
