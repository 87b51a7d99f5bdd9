/*
 * Immutable, and built only inside its package, by NetClient. Failed requests carry code -1 and
 * null data, so check isSuccess before reading code.
 */
package cn.uc.gamesdk.lib.net;

/**
 * A server reply: success means the reply was read; code and data are the reply's own.
 */
public class NetResponse {
    private final boolean success;
    private final int code;
    private final Object data;

    NetResponse(boolean success, int code, Object data) {
        this.success = success;
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
