/*
 * A shared, unsynchronized HashMap. put overwrites a key's value, and no method here removes a
 * key.
 */
package cn.uc.gamesdk.lib.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The on/off switches of the system config.
 */
public class SwitchRegistry {
    public static final Map<String, Boolean> switches = new HashMap<String, Boolean>();

    public static void put(String key, boolean on) {
        switches.put(key, on);
    }
}
