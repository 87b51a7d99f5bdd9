/*
 * Stores the latest advertisements array as given, replacing the previous one. A null is kept.
 */
package cn.uc.gamesdk.core.view.advert;

import org.json.JSONArray;

/**
 * Holds the advertisements of the system config.
 */
public class AdvertisementController {
    public static JSONArray advertisements;

    public static void setAdvertisements(JSONArray data) {
        advertisements = data;
    }
}
