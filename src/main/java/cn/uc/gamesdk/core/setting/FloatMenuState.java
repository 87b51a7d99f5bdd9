/*
 * A single public flag, false until set, shared by every reader and writer.
 */
package cn.uc.gamesdk.core.setting;

public class FloatMenuState {
    public static boolean hidden;
}
