/*
 * Logs each key as "record: KEY" at info level under the tag StatLogger. ExampleRun reads the keys
 * back by that tag.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * Records statistics keys in the log.
 */
public class StatLogger {
    private static final String TAG = "StatLogger";

    public static void record(String key) {
        Log.i(TAG, "record: " + key);
    }
}
