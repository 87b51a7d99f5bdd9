/*
 * Keeps the third-party login array it was last given; each call replaces the previous one.
 */
package cn.uc.gamesdk.core.view.widget.config;

import org.json.JSONArray;

/**
 * Holds the third-party login config.
 */
public class ThirdPartyLoginConfig {
    public static JSONArray config;

    public static void setConfig(JSONArray array) {
        config = array;
    }
}
