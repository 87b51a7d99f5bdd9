/*
 * Holds the generic callback interface that SdkContext uses for game events.
 */
package cn.uc.gamesdk.iface;

public class Listener {

    /**
     * Receives an event of the given type with its parameters and answers with a result.
     */
    public interface SdkCallbackListener<R, P> {
        R callback(int type, P params);
    }
}
