/*
 * Keeps the last message tips object it was given, replacing any earlier one. A null is stored as
 * is.
 */
package cn.uc.gamesdk.core.msg.tips;

import org.json.JSONObject;

/**
 * Holds the message tips config.
 */
public class MsgTipsController {
    public static JSONObject msgTips;

    public static void handleMsgTips(JSONObject config) {
        msgTips = config;
    }
}
