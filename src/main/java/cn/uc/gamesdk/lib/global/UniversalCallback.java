package cn.uc.gamesdk.lib.global;

/**
 * Callback carrying a status code and a typed result.
 */
public interface UniversalCallback<T> {
    void callback(Integer code, T data);
}
