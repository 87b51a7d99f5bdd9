/*
 * Writes each event as an info line under the tag EventReporter, whatever Logger's level is.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * Reports SDK events in the log.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void report(String event) {
        Log.i(TAG, "report: " + event);
    }
}
