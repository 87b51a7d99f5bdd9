/*
 * The ordinals are 0, 1 and 2 in declaration order, so reordering the constants changes which one
 * a config value selects.
 */
package cn.uc.gamesdk.lib.consts;

/**
 * Which login screen is used. The config selects one by its ordinal.
 */
public enum UCLoginFaceType {
    USE_STANDARD, USE_WIDGET, DEFAULT
}
