/*
 * Stores a show time in seconds in a public field, with no range check.
 */
package cn.uc.gamesdk.core.view.tips;

/**
 * Holds how long, in seconds, the auto-login tips show.
 */
public class LoginTipsView {
    public static int showTime;

    public static void setShowTime(int seconds) {
        showTime = seconds;
    }
}
