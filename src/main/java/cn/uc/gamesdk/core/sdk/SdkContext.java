/*
 * A process-wide singleton shared by the game and the SDK. The game sets its activity and sends
 * events to it. SDK screens count holds on it and register one event listener. Every method locks
 * the instance, except onEvent: it copies the listener under the lock and calls it outside, so the
 * listener runs without holding that lock.
 */
package cn.uc.gamesdk.core.sdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * What the SDK knows of the running game: its current activity, the holds the SDK's screens keep
 * while they show, and the listener that gets the game's events.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private Activity activity;
    private int holds;
    private SdkCallbackListener<Boolean, Bundle> eventListener;

    public static SdkContext getInstance() {
        return instance;
    }

    /** Called by the game with its current activity. */
    public synchronized void setActivity(Activity current) {
        activity = current;
    }

    public synchronized Activity getActivity() {
        return activity;
    }

    /** Hands the game's current activity to the callback. */
    public void requestActivity(UniversalCallback<Activity> callback) {
        // The callback runs at once on the caller's thread with the current activity, which is
        // null if none was set.
        callback.callback(-2, getActivity());
    }

    public synchronized void acquire() {
        holds++;
    }

    public synchronized void release() {
        // Extra releases are ignored. For example, one acquire followed by two releases leaves
        // holds at 0, not -1.
        if (holds > 0) {
            holds--;
        }
    }

    public synchronized void setEventListener(SdkCallbackListener<Boolean, Bundle> listener) {
        eventListener = listener;
    }

    /**
     * Called by the game with each of its events, such as a configuration change (type 12).
     * Returns whether the listener consumed it.
     */
    public boolean onEvent(int type, Bundle params) {
        SdkCallbackListener<Boolean, Bundle> listener;
        synchronized (this) {
            listener = eventListener;
        }
        // A missing listener, or a null or false answer, gives false. Boolean.TRUE.equals avoids
        // unboxing a null answer.
        return listener != null && Boolean.TRUE.equals(listener.callback(type, params));
    }
}
