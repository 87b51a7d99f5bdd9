/*
 * Static fields with no synchronization. The public int fields can be written both directly and
 * through their setters.
 */
package cn.uc.gamesdk.lib.state;

import cn.uc.gamesdk.lib.util.StringUtil;

/**
 * The SDK's state in memory: the si of the system config, the text of the saved config copy, and
 * the values the config sets.
 */
public class SdkState {
    private static String si;
    private static String siContent;
    /**
     * No code here changes this value, so getUserAliveInterval always returns 60, separate from
     * UserAliveTimer.interval.
     */
    private static int userAliveInterval = 60;
    public static int initStat;
    public static int appCache;
    public static int resetUI;

    public static String getSi() {
        return si;
    }

    public static void setSi(String newSi) {
        si = newSi;
    }

    public static boolean isSiExist() {
        // Whether si counts as present is left entirely to StringUtil.isNotBlank.
        return StringUtil.isNotBlank(si);
    }

    public static String getSiContent() {
        return siContent;
    }

    public static void setSiContent(String content) {
        siContent = content;
    }

    public static void setInitStat(int stat) {
        initStat = stat;
    }

    public static void setAppCache(int value) {
        appCache = value;
    }

    public static void setResetUI(int value) {
        resetUI = value;
    }

    public static int getUserAliveInterval() {
        return userAliveInterval;
    }
}
