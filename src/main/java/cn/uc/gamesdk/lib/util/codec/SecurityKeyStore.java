/*
 * save only writes the preference, and the static copy changes when init next reads it back; clear
 * empties both. Every call goes through AppContext's context, which must already be set.
 */
package cn.uc.gamesdk.lib.util.codec;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.app.AppContext;

/**
 * Keeps the security key of the system config in the app's private preferences, and the loaded
 * key for use.
 */
public class SecurityKeyStore {
    private static final String PREFS_NAME = "uc_security";
    private static final String KEY_NAME = "securityKey";
    private static String key;

    /**
     * The preferences are fetched afresh on each call, in private mode under a fixed file name.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String newKey) {
        // commit writes synchronously, so an init that follows sees the new value; init with
        // nothing stored leaves the copy null.
        prefs().edit().putString(KEY_NAME, newKey).commit();
    }

    public static void init() {
        key = prefs().getString(KEY_NAME, null);
    }

    public static void clear() {
        prefs().edit().remove(KEY_NAME).commit();
        key = null;
    }
}
