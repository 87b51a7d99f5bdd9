/*
 * A static store for the float menu settings. Each setter overwrites its field. switches
 * accumulates keys across calls: putSwitch replaces the value of a key but never removes one. None
 * of this is synchronized.
 */
package cn.uc.gamesdk.core.view.floatmenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds the float menu settings of the system config.
 */
public class FloatMenuView {
    public static final Map<String, Boolean> switches = new HashMap<String, Boolean>();
    public static int rotateUpwardHold;
    public static float rotateUpwardZ;
    public static float rotateDownwardZ;
    public static int minToSide;
    public static int timeToSide;
    public static int timeToTransparent;
    public static JSONArray menuItems;

    public static void putSwitch(String key, boolean on) {
        switches.put(key, on);
    }

    /**
     * The three rotate values are always replaced together in one call.
     */
    public static void setRotate(int upwardHold, float upwardZ, float downwardZ) {
        rotateUpwardHold = upwardHold;
        rotateUpwardZ = upwardZ;
        rotateDownwardZ = downwardZ;
    }

    public static void setMinToSide(int value) {
        minToSide = value;
    }

    public static void setTimeToSide(int value) {
        timeToSide = value;
    }

    public static void setTimeToTransparent(int value) {
        timeToTransparent = value;
    }

    public static void setMenuItems(JSONArray items) {
        // The array is kept as given, so later changes to it are seen here.
        menuItems = items;
    }
}
