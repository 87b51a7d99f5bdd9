/*
 * A static wrapper over android.util.Log with one gate: log and debug check level on every call,
 * while warn and error never do. Because configure can be called at any time, a change of level
 * takes effect on the next call.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * Writes the SDK's log through android.util.Log. log and debug lines are written only while the
 * level set by LogController is above 0; warnings and errors always are.
 */
public class Logger {
    private static int level = 0;
    private static int size = 10;

    /** Called by LogController.apply with the level and size of the log config. */
    public static void configure(int newLevel, int newSize) {
        level = newLevel;
        size = newSize;
    }

    public static void log(String tag, String method, String msg) {
        if (level > 0) {
            // At the default level 0 these lines are dropped. After configure(1, 10) they are
            // written.
            Log.i(tag, method + ": " + msg);
        }
    }

    public static void log(String tag, String method, String category, String msg,
            Throwable throwable, int code, String version) {
        if (level > 0) {
            // For example, log(TAG, "request", "net", "x", null, 2, "v1") writes "request: [net] x
            // (code 2, v1)".
            Log.i(tag, method + ": [" + category + "] " + msg + " (code " + code + ", " + version
                    + ")", throwable);
        }
    }

    public static void debug(String tag, String method, String msg) {
        if (level > 0) {
            Log.d(tag, method + ": " + msg);
        }
    }

    public static void warn(String tag, String method, String msg) {
        Log.w(tag, method + ": " + msg);
    }

    public static void error(String tag, String method, String msg) {
        Log.e(tag, method + ": " + msg);
    }
}
