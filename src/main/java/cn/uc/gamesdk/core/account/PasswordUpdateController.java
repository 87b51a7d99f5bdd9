/*
 * Static holders for the password update settings taken from the system config. The setters assign
 * without range checks, and the fields are public, so they can also be written directly.
 */
package cn.uc.gamesdk.core.account;

/**
 * Holds the random password update settings of the system config.
 */
public class PasswordUpdateController {
    public static boolean randomUpdateEnabled;
    public static int forceTimes;
    public static int remindTimes;

    public static void setRandomUpdateEnabled(boolean enabled) {
        randomUpdateEnabled = enabled;
    }

    public static void setForceTimes(int times) {
        forceTimes = times;
    }

    public static void setRemindTimes(int times) {
        remindTimes = times;
    }
}
