/*
 * Process-wide statics filled from the system config: tenraiList can be replaced whole, while
 * switches is one fixed map updated in place.
 */
package cn.uc.gamesdk.stat.tenrai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tenrai list and log switches of the system config.
 */
public class TenraiLogConfig {
    public static List<String> tenraiList = new ArrayList<String>();
    public static final Map<String, Boolean> switches = new HashMap<String, Boolean>();

    public static void putSwitch(String key, boolean on) {
        // A repeated key overwrites its earlier value.
        switches.put(key, on);
    }
}
