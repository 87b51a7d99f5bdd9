/*
 * Starts the SDK from a game activity. onCreate publishes the activity as the shared context and
 * current activity, and registers the login step. It then runs config loading on a background
 * thread, so the blocking wait never holds the UI thread. When the wait returns, whether or not
 * the config is ready, BeforeLoginFlow.proceed is posted back to the UI thread, where it may show
 * a dialog. Later configuration changes are forwarded to SdkContext as events.
 */
package com.example.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.uc.gamesdk.core.config.SystemConfigController;
import cn.uc.gamesdk.core.flow.BeforeLoginFlow;
import cn.uc.gamesdk.core.sdk.SdkContext;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.NetManager;
import cn.uc.gamesdk.lib.state.SdkState;

/**
 * A game's part in using the SDK: it hands the SDK its context and activity, loads and syncs the
 * system config, starts the before-login flow, and passes on its configuration changes.
 */
public class ExampleGame extends Activity {
    /** Set once the login step is reached. */
    public volatile boolean loginReached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before any SDK call, because AppContext and NoticeCtrl read
        // GlobalVars.context.
        GlobalVars.context = this;
        SdkContext.getInstance().setActivity(this);
        // Login is a sign-in service, the game's own step: this stand-in only says so.
        BeforeLoginFlow.setLoginStep(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread. The field is volatile so that a thread polling it
                // sees the change.
                loginReached = true;
                System.out.println("Game: login would start now.");
            }
        });

        new Thread("game-sdk-init") {
            @Override
            public void run() {
                // The local read comes before the sync and the wait. The wait blocks only this
                // thread.
                SystemConfigController.readSystemConfigFromLocal();
                SystemConfigController.asyncSyncSystemConfig();
                boolean ready = SystemConfigController.waitForSystemConfig();
                System.out.println("Game: system config ready=" + ready + ", host of system = "
                        + NetManager.getInstance().getHost("system") + ", si = "
                        + SdkState.getSi());
                // proceed can show a dialog, so it has to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BeforeLoginFlow.proceed();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The answer from onEvent is ignored here.
        SdkContext.getInstance().onEvent(12, null);
    }
}
