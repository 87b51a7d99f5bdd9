/*
 * Keeps the configured level and size and hands them to Logger only when apply is called. The
 * setters alone do not change logging.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.log.Logger;

/**
 * Holds the log config until apply hands it to Logger.
 */
public class LogController {
    /**
     * These defaults match Logger's own, so calling apply before any setter changes nothing.
     */
    private static int level = 0;
    private static int size = 10;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setSize(int newSize) {
        size = newSize;
    }

    public static void apply() {
        Logger.configure(level, size);
    }
}
