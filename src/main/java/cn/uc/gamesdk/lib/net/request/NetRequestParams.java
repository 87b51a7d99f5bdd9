/*
 * Collects named values into one JSONObject. toJson returns that same object, so setters called
 * afterwards still change it.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data part of a request to the SDK's servers.
 */
public class NetRequestParams {
    private final JSONObject data = new JSONObject();

    public void setDebug(boolean debug) {
        put("debug", debug);
    }

    public void setKey(String key) {
        put("key", key);
    }

    private void put(String name, Object value) {
        try {
            data.put(name, value);
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, with the field's name as the message.
            throw new IllegalArgumentException(name, e);
        }
    }

    public JSONObject toJson() {
        return data;
    }
}
