/*
 * Stores the alive interval in a public static field, which the setter assigns unchecked.
 */
package cn.uc.gamesdk.core.config;

/**
 * Holds the interval, in seconds, at which the user is reported alive.
 */
public class UserAliveTimer {
    public static int interval;

    public static void setInterval(int newInterval) {
        interval = newInterval;
    }
}
