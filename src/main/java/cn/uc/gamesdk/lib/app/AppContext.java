/*
 * Reads the context from GlobalVars on every call, so both methods need it set first. openAsset
 * takes a path relative to the assets root.
 */
package cn.uc.gamesdk.lib.app;

import android.content.Context;

import cn.uc.gamesdk.lib.global.GlobalVars;

import java.io.IOException;
import java.io.InputStream;

public class AppContext {

    public static Context getContext() {
        return GlobalVars.context;
    }

    public static InputStream openAsset(String path) throws IOException {
        return getContext().getAssets().open(path);
    }
}
