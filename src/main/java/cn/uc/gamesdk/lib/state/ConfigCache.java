/*
 * Works on whatever HttpResponseCache is installed in the process.
 */
package cn.uc.gamesdk.lib.state;

import android.content.Context;
import android.net.http.HttpResponseCache;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.IOException;

/**
 * The HTTP response cache that config requests use while the app has one installed.
 */
public class ConfigCache {
    private static final String TAG = "ConfigCache";

    public static boolean shouldUseCache(Context context) {
        // True only while a cache is installed. The context is not consulted.
        return HttpResponseCache.getInstalled() != null;
    }

    /** Deletes every stored response; the cache is uninstalled with them. */
    public static void clear() {
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            try {
                // Deletes every stored response. A failure only logs a warning and leaves the
                // cache as it was.
                cache.delete();
            } catch (IOException e) {
                Logger.warn(TAG, "clear", "清除缓存失败");
            }
        }
    }
}
