/*
 * A process-wide table from scope to url. putHost is static synchronized and getHost locks
 * NetManager.class, so both use the same monitor. Putting an existing scope replaces its url.
 */
package cn.uc.gamesdk.lib.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the server url of each service scope, as the system config names them.
 */
public class NetManager {
    private static final NetManager instance = new NetManager();
    private static final Map<String, String> hosts = new HashMap<String, String>();

    public static NetManager getInstance() {
        return instance;
    }

    public static synchronized void putHost(String scope, String url) {
        hosts.put(scope, url);
    }

    /** The url for a scope, or null when none was configured. */
    public String getHost(String scope) {
        synchronized (NetManager.class) {
            return hosts.get(scope);
        }
    }
}
