/*
 * apply only stores the object, replacing the last one, and changes nothing else.
 */
package cn.uc.gamesdk.lib.app;

import org.json.JSONObject;

/**
 * Holds the client config last applied.
 */
public class ClientConfigApplier {
    public static JSONObject clientConfig;

    public static void apply(JSONObject config) {
        clientConfig = config;
    }
}
