/*
 * Mutable static values shared across threads without synchronization. context is null until the
 * game sets it. globalHandler is bound to the main looper when the class first loads, so work
 * posted to it always runs on the main thread.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Values shared across the SDK. The game sets context before the SDK is used.
 */
public class GlobalVars {
    public static Context context;
    public static boolean debugMode = false;
    public static boolean initSucceeded = true;
    public static int apiLimitCount = 0;
    public static int apiLimitPeriod = 0;
    public static int firstTipsDispalyDelay = 0;
    public static int getTipsInfoDelay = 0;
    public static int getMsgInterval = 0;
    public static int tipsShowInterval = 0;
    /** Runs posted work on the main thread. */
    public static Handler globalHandler = new Handler(Looper.getMainLooper());
}
